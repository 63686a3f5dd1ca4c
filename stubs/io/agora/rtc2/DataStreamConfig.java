// Stand-in for Agora RTC 4.x io.agora.rtc2.DataStreamConfig (plain stand-in).
package io.agora.rtc2;

public class DataStreamConfig {
    public boolean syncWithAudio;
    public boolean ordered;
}
