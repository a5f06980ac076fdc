/*
 * Drives EffectSoundActivity under Robolectric on a generated two-second WAV: presets and seek
 * bars set the static ChooseFragment values, the effect button writes ringcutter/effect.wav, and
 * play, save and home are checked against media players, toasts, dialogs and started intents.
 * applyEffect, find and waitFor are shared helpers that MainActivityTest also uses, and writeWav
 * builds the input.
 */
package org.mirelio.android.ringcutter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class EffectSoundActivityTest {

	/**
	 * 16000 frames at 8000 Hz is two seconds of sound.
	 */
	private static final int FRAMES = 16000;

	private File recording;
	private File effect;
	private EffectSoundActivity activity;

	@Before
	public void setUp() throws Exception {
		// These values are static and outlive any one activity, so each test resets them before
		// the activity reads them.
		ChooseFragment.tempo = ChooseFragment.pitch = ChooseFragment.rate = 0;
		recording = new File(Environment.getExternalStorageDirectory(), "voice.wav");
		writeWav(recording, FRAMES);
		effect = new File(Environment.getExternalStorageDirectory(), "ringcutter/effect.wav");
		Intent intent = new Intent().putExtra("PATH", recording.getPath());
		activity = Robolectric.buildActivity(EffectSoundActivity.class, intent).setup().get();
	}

	@Test
	public void fastPresetShortensTheEffectByItsTempo() throws Exception {
		// The default page's list: 0 Normal, 1 Child, 2 Deep, 3 Fast (+50 % tempo).
		ListView presets = (ListView) find(activity.findViewById(R.id.soundtouch_pager), ListView.class::isInstance);
		presets.performItemClick(null, 3, 3);
		applyEffect();

		// The output is read as a 44-byte header plus 2 bytes per mono sample: at 1.5 times the
		// tempo 16000 frames should become about 10667, within 480 (3 %).
		long frames = (effect.length() - 44) / 2;
		assertEquals(FRAMES / 1.5, frames, FRAMES * 0.03);
	}

	@Test
	public void customPageBarsSetTempoPitchAndRate() {
		((SeekBar) activity.findViewById(R.id.tempo_seek)).setProgress(150);
		((SeekBar) activity.findViewById(R.id.pitch_seek)).setProgress(0);
		((SeekBar) activity.findViewById(R.id.rate_seek)).setProgress(60);
		// Each bar's progress is offset into its value: tempo 150 reads 100, pitch 0 reads -12 and
		// rate 60 reads 10.
		assertEquals(100, ChooseFragment.tempo, 0);
		assertEquals(-12, ChooseFragment.pitch, 0);
		assertEquals(10, ChooseFragment.rate, 0);
		assertEquals("Pitch: -12 semitones", ((TextView) activity.findViewById(R.id.pitch_text)).getText().toString());
	}

	@Test
	public void playButtonsStartPlayersOnTheRecordingAndTheEffect() throws Exception {
		final List<ShadowMediaPlayer> players = new ArrayList<>();
		// The listener gathers each new player's shadow in creation order, so index 0 is the
		// recording's player and 1 the effect's.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		for (File file : new File[] { recording, effect }) {
			// ShadowMediaPlayer needs media info for every data source it is given; here 1000 ms
			// long with no preparation delay.
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(activity, Uri.fromFile(file)),
					new ShadowMediaPlayer.MediaInfo(1000, 0));
		}

		activity.findViewById(R.id.origin_voice).performClick();
		waitFor(() -> players.size() == 1 && players.get(0).getState() == ShadowMediaPlayer.State.STARTED);
		applyEffect();
		activity.findViewById(R.id.play_effect_voice).performClick();

		assertEquals(2, players.size());
		assertEquals(ShadowMediaPlayer.State.STARTED, players.get(1).getState());
		assertEquals(DataSource.toDataSource(activity, Uri.fromFile(recording)), players.get(0).getDataSource());
		assertEquals(DataSource.toDataSource(activity, Uri.fromFile(effect)), players.get(1).getDataSource());
	}

	@Test
	public void saveRefusesBeforeAnEffectAndCopiesTheEffectAfterIt() throws Exception {
		ViewGroup bar = activity.findViewById(R.id.voice_actionbar);
		// The last child of the action bar is the save action.
		bar.getChildAt(bar.getChildCount() - 1).performClick();
		assertEquals(activity.getString(R.string.plz_effect_first_string), ShadowToast.getTextOfLatestToast());
		assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());

		applyEffect();
		bar.getChildAt(bar.getChildCount() - 1).performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.rename_edit)).setText("ring");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs any work queued on the main looper so the save has finished before the files are
		// compared.
		shadowOf(Looper.getMainLooper()).idle();

		// The name typed in the dialog becomes ring.wav beside the effect file.
		File saved = new File(effect.getParentFile(), "ring.wav");
		assertArrayEquals(Files.readAllBytes(effect.toPath()), Files.readAllBytes(saved.toPath()));
	}

	@Test
	public void homeActionBringsBackMainActivity() {
		// The first button of the bar is the home action.
		find(activity.findViewById(R.id.voice_actionbar), ImageButton.class::isInstance).performClick();
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
	}

	private void applyEffect() throws Exception {
		final Button play = activity.findViewById(R.id.play_effect_voice);
		activity.findViewById(R.id.effect_voice).performClick();
		// The play-effect button becomes enabled once the effect is written, which is the signal
		// waited for.
		waitFor(play::isEnabled);
		assertTrue(effect.exists());
	}

	/** The first view under root, itself included, that matches. */
	static View find(View root, Predicate<View> match) {
		// Depth-first and in child order, so the first match in layout order wins; null when
		// nothing matches.
		if (match.test(root)) {
			return root;
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			View found = find(((ViewGroup) root).getChildAt(i), match);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
		// Up to 1000 rounds of 10 ms, about 10 s; each round runs queued main-thread work so
		// posted UI updates can happen.
		for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertTrue(condition.getAsBoolean());
	}

	/** A mono 16-bit 8 kHz WAV of a 440 Hz tone. */
	static void writeWav(File file, int frames) throws Exception {
		file.getParentFile().mkdirs();
		try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file))) {
			out.writeBytes("RIFF");
			// DataOutputStream writes big-endian, so every header number is byte-reversed into
			// WAV's little-endian; the RIFF size is the file length minus 8, that is 36 plus the
			// data.
			out.writeInt(Integer.reverseBytes(36 + frames * 2));
			out.writeBytes("WAVEfmt ");
			out.writeInt(Integer.reverseBytes(16));
			out.writeShort(Short.reverseBytes((short) 1));
			out.writeShort(Short.reverseBytes((short) 1));
			// 8000 samples a second and 16000 bytes a second, one channel at 2 bytes a sample;
			// block align 2 and 16 bits follow.
			out.writeInt(Integer.reverseBytes(8000));
			out.writeInt(Integer.reverseBytes(16000));
			out.writeShort(Short.reverseBytes((short) 2));
			out.writeShort(Short.reverseBytes((short) 16));
			out.writeBytes("data");
			out.writeInt(Integer.reverseBytes(frames * 2));
			for (int i = 0; i < frames; i++) {
				// A 440 Hz sine at amplitude 8000 of the 32767 a 16-bit sample allows.
				out.writeShort(Short.reverseBytes((short) (8000 * Math.sin(2 * Math.PI * 440 * i / 8000))));
			}
		}
	}
}
