// Stand-in for Agora RTC 4.x io.agora.mediaplayer.data.PlayerUpdatedInfo (plain stand-in: used as a callback type only).
package io.agora.mediaplayer.data;

public class PlayerUpdatedInfo {}
