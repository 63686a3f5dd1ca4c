// Stand-in for the Agora 4.1.x music content center callbacks io.agora.musiccontentcenter.IMusicContentCenterEventHandler
// (plain stand-in, in the form the app overrides).
package io.agora.musiccontentcenter;

public interface IMusicContentCenterEventHandler {
    void onPreLoadEvent(long songCode, int percent, String lyricUrl, int status, int errorCode);
    void onMusicCollectionResult(String requestId, int page, int pageSize, int total, Music[] list, int errorCode);
    void onMusicChartsResult(String requestId, MusicChartInfo[] list, int errorCode);
    void onLyricResult(String requestId, String lyricUrl, int errorCode);
}
