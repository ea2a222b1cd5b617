// Stand-in for the Baidu TTS SDK's SpeechError: the error passed to SpeechSynthesizerListener.onError.
package com.baidu.tts.client;

public class SpeechError {
}
