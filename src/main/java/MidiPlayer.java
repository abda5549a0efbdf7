/*
 * Plays a looping MIDI track from a bundled resource through the MIDP media API and lets callers
 * start or stop one of two players by mode. The playing flag gates loadMidi: while it is 1 a new
 * track is ignored, so a stop must come first to switch tracks.
 */
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public class MidiPlayer {
	private byte mediaType;
	private byte playing = -1;
	private Player mediaPlayer;
	private Player midiPlayer;

	public MidiPlayer() {
		this.playing = 0;
		this.mediaType = 0;
	}

	/**
	 * Mode 0 selects mediaPlayer and any other mode selects midiPlayer; action 1 starts the
	 * player, and any other value stops it.
	 */
	public void playOrStop(byte mode, byte action) {
		if (action == 1) {
			this.startPlayer(mode);
		} else {
			this.stopPlayer(mode);
		}

	}

	public void loadMidi(String url) {
		if (this.playing == 1) {
			return;
		}

		try {
			// The last track is released first, even when a mode 0 stop left it playing.
			if (this.midiPlayer != null) {
				this.midiPlayer.close();
			}
			this.midiPlayer = Manager.createPlayer(this.getClass().getResourceAsStream(url), "audio/midi");
			this.midiPlayer.realize();
			// A loop count of -1 repeats the track indefinitely.
			this.midiPlayer.setLoopCount(-1);
			this.midiPlayer.prefetch();
			this.midiPlayer.start();
			this.playing = 1;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void startPlayer(byte mode) {
		try {
			if (mode == 0) {
				if (this.mediaPlayer != null) {
					this.mediaPlayer.start();
				}
			} else if (this.midiPlayer != null) {
				this.midiPlayer.start();
			}
		} catch (Exception e) {
			System.out.println("Media.playMedia() error.");
			e.printStackTrace();
		}

	}

	private void stopPlayer(byte mode) {
		try {
			if (mode == 0) {
				if (this.mediaPlayer != null) {
					this.mediaPlayer.stop();
				}
			} else if (this.midiPlayer != null) {
				this.midiPlayer.stop();
			}

			// Cleared for either mode, even when the player is null, which lets the next loadMidi
			// proceed.
			this.playing = 0;
		} catch (Exception e) {
			System.out.println("Media.stopMedia() error.");
			e.printStackTrace();
		}

	}
}
