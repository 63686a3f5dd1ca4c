/*
 * A single shared controller that wraps a chat message in a VoicePlayable and hands it to the base
 * class to play. Messages without a voice url are ignored.
 */
package com.fenrora.quqianshou.util.audio;

import android.text.TextUtils;

import com.fenrora.quqianshou.response.socketResponse.ChatMessage;
import com.fenrora.quqianshou.util.Config;

/** Plays the voice messages of the chat lists, one at a time. */
public class MessageAudioControl extends BaseAudioControl<MessageAudioControl.VoicePlayable> {
    private static MessageAudioControl instance;

    public static synchronized MessageAudioControl getInstance() {
        if (instance == null) {
            instance = new MessageAudioControl();
        }
        return instance;
    }

    public void startPlayAudioDelay(long delay, ChatMessage message, AudioControlListener listener) {
        // A null message or an empty voice url returns at once, leaving any current audio playing.
        if (message == null || TextUtils.isEmpty(message.getVoiceUrl())) {
            return;
        }
        startPlayAudioDelay(delay, new VoicePlayable(message), listener);
    }

    public static class VoicePlayable implements Playable {
        private final ChatMessage message;

        VoicePlayable(ChatMessage message) {
            this.message = message;
        }

        @Override
        public String getPath() {
            // The full url is the CND_VOICE prefix followed by the message's voice url.
            return Config.CND_VOICE + message.getVoiceUrl();
        }

        @Override
        public long getDuration() {
            // Voice time is taken as seconds and turned into milliseconds, so 3 becomes 3000.
            return message.getVoiceTime() * 1000;
        }

        public boolean isTheSame(ChatMessage other) {
            // Two messages count as the same when their voice urls match.
            return other != null && TextUtils.equals(message.getVoiceUrl(), other.getVoiceUrl());
        }
    }
}
