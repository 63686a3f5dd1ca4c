// Stand-in for Agora RTC 4.x io.agora.musiccontentcenter.Music (plain stand-in: used as a callback type only).
package io.agora.musiccontentcenter;

public class Music {}
