/*
 * Lets the user apply a sound effect to a recording and save the result; the recording's path
 * arrives as the "PATH" intent extra and is kept in the static record_path. A two-tab pager shows
 * parameter pages from ChooseFragment, whose static tempo, pitch and rate are read when the effect
 * button starts EffectThread. That thread writes effect.wav under the external storage effect
 * directory through the native soundStretch call and reports start and end to mHandler. mHandler
 * shows a progress dialog and toggles the play button on the UI thread. The save action only opens
 * the rename dialog once an effect has been made, and that dialog copies effect.wav to the chosen
 * name.
 */
package org.mirelio.android.ringcutter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.markupartist.android.widget.ActionBar;
import com.viewpagerindicator.IconPagerAdapter;
import com.viewpagerindicator.TabPageIndicator;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.mirelio.android.tools.Utils;

public class EffectSoundActivity extends FragmentActivity {

	/**
	 * Tab title strings, parallel to ICON; both hold two entries, so one index selects the title
	 * and icon of the same tab.
	 */
	private static final int[] CONTENT = new int[] { R.string.default_string,
			R.string.custom_string };

	private static final int[] ICON = new int[] { R.drawable.perm_group_defalut,
			R.drawable.perm_group_custom };

	public ProgressDialog progressDialog;

	private Button originButton, effectButton, playEffectButton;

	public static String record_path;

	private boolean isEffected = false;

	/**
	 * Built on the UI thread, so messages sent from EffectThread are handled there. Message 0
	 * shows a progress dialog that can't be cancelled and disables playback; any other value
	 * dismisses it and enables playback.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				progressDialog = ProgressDialog.show(
						EffectSoundActivity.this,
						getResources().getString(R.string.processing_string),
						getResources().getString(R.string.wait_string), true,
						false);
				playEffectButton.setEnabled(false);
			} else {
				if (progressDialog != null)
					progressDialog.dismiss();
				playEffectButton.setEnabled(true);
			}
		}
	};

	/** Releases each player once its sound has played. */
	private final MediaPlayer.OnCompletionListener releaseOnCompletion = new MediaPlayer.OnCompletionListener() {
		public void onCompletion(MediaPlayer mp) {
			mp.release();
		}
	};

	// 使用当前日期和时间至少名称
	@SuppressLint("SimpleDateFormat")
	public String makeName() {
		// Yields 14 digits: a four-digit year, then month, day, hour, minute and second as two
		// digits each, used as the default save name.
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
		return sDateFormat.format(new Date());
	}

	/**
	 * The text field starts with the given name. On save, effect.wav is copied to "<typed
	 * text>.wav" in the same directory, so an empty entry gives a file named ".wav" and an
	 * existing name is copied over. The discard button only closes the dialog.
	 */
	public void show_rename_dialog(String name) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		LinearLayout layout = (LinearLayout) ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.record_save_dialog, null);

		dialog.setView(layout);

		final EditText editText = (EditText) layout
				.findViewById(R.id.rename_edit);
		editText.setText(name);
		dialog.setIcon(R.drawable.rename_dialog_icon);
		dialog.setTitle(R.string.rename_dialog_title);
		dialog.setPositiveButton(R.string.record_save,
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialogInterface, int which) {
						String filename = editText.getText().toString();
						File from = new File(Environment
								.getExternalStorageDirectory().getAbsolutePath()
								+ Utils.effectPath
								+ "effect.wav");
						String toString = Environment
								.getExternalStorageDirectory().getAbsolutePath()
								+ Utils.effectPath + filename + ".wav";
						File to = new File(toString);
						try {
							Utils.copy(from, to);

							// Broadcasts a media-mounted event for the storage root so the new
							// file is picked up by the media scanner.
							sendBroadcast(new Intent(
									Intent.ACTION_MEDIA_MOUNTED,
									Uri.parse("file://"
											+ Environment
													.getExternalStorageDirectory())));
						} catch (IOException e) {
							e.printStackTrace();
							Toast.makeText(EffectSoundActivity.this,
									R.string.save_error_string, Toast.LENGTH_LONG).show();
						}
					}
				});
		dialog.setNegativeButton(R.string.record_discard,
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialogInterface, int which) {
					}
				});
		dialog.show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.edit_voice);

		// Loads the native libraries during onCreate, before any button can start EffectThread and
		// reach the native processing call.
		System.loadLibrary("soundtouch");
		System.loadLibrary("soundstretch");

		ActionBar actionBar = (ActionBar) findViewById(R.id.voice_actionbar);
		actionBar.setHomeAction(new ActionBar.IntentAction(
				EffectSoundActivity.this,
				MainActivity.createIntent(EffectSoundActivity.this),
				R.drawable.ic_title_home_default));
		actionBar.setDisplayHomeAsUpEnabled(true);

		actionBar.setTitle(R.string.add_soundeffect);

		actionBar.addAction(new SaveAction());

		// Stored statically so that EffectThread and OriginThread can read it; it is null when the
		// extra is missing.
		record_path = getIntent().getStringExtra("PATH");

		FragmentPagerAdapter adapter = new ChooseAdapter(
				getSupportFragmentManager());

		ViewPager pager = (ViewPager) findViewById(R.id.soundtouch_pager);
		pager.setAdapter(adapter);

		TabPageIndicator indicator = (TabPageIndicator) findViewById(R.id.soundtouch_indicator);
		indicator.setViewPager(pager);

		originButton = (Button) findViewById(R.id.origin_voice);

		originButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				new Thread(new OriginThread()).start();
			}
		});

		effectButton = (Button) findViewById(R.id.effect_voice);

		effectButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				new Thread(new EffectThread()).start();
			}
		});

		playEffectButton = (Button) findViewById(R.id.play_effect_voice);
		// Stays disabled until an effect run completes and mHandler receives message 1.
		playEffectButton.setEnabled(false);

		playEffectButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				String outString = Environment.getExternalStorageDirectory()
						.getAbsolutePath()
						+ Utils.effectPath
						+ "effect.wav";
				File sound = new File(outString);
				Uri soundUri = Uri.fromFile(sound);
				MediaPlayer mediaPlayer = MediaPlayer.create(
						EffectSoundActivity.this, soundUri);

				// The shared listener releases the player once playback ends.
				mediaPlayer.setOnCompletionListener(releaseOnCompletion);
				mediaPlayer.start();
			}
		});
	}

	class ChooseAdapter extends FragmentPagerAdapter implements
			IconPagerAdapter {

		public ChooseAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getIconResId(int index) {
			// The modulo wraps an index back onto the two entries; for example, index 3 gives 3 %
			// 2 = 1, the custom icon.
			return ICON[index % CONTENT.length];
		}

		@Override
		public Fragment getItem(int position) {
			// Each time the pager creates a page, playback is disabled until the next effect run;
			// isEffected is left unchanged, so saving is still allowed.
			playEffectButton.setEnabled(false);
			return ChooseFragment.newInstance(position,
					EffectSoundActivity.this);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return getResources()
					.getString(CONTENT[position % CONTENT.length]);
		}

		@Override
		public int getCount() {
			return CONTENT.length;
		}
	}

	class EffectThread implements Runnable {

		public void run() {
			// Message 0 is sent before processing and message 1 after it, so the dialog covers the
			// whole native call and playback is re-enabled only once the file has been written.
			mHandler.sendEmptyMessage(0);

			String outString = Environment.getExternalStorageDirectory()
					.getAbsolutePath()
					+ Utils.effectPath
					+ "effect.wav";
			// Creates the effect directory if needed, so the output file can be written.
			new File(outString).getParentFile().mkdirs();

			AndroidJNI.soundStretch.process(record_path, outString,
					ChooseFragment.tempo, ChooseFragment.pitch,
					ChooseFragment.rate);

			// Marks that the save action may now offer to save.
			isEffected = true;

			mHandler.sendEmptyMessage(1);
		}
	}

	class OriginThread implements Runnable {

		public void run() {

			// Plays the unprocessed recording on a worker thread.
			File sound = new File(record_path);
			Uri soundUri = Uri.fromFile(sound);
			MediaPlayer mediaPlayer = MediaPlayer.create(
					EffectSoundActivity.this, soundUri);

			mediaPlayer.setOnCompletionListener(releaseOnCompletion);
			mediaPlayer.start();
		}
	}

	private class SaveAction extends ActionBar.AbstractAction {

		public SaveAction() {
			super(R.drawable.menu_save);
		}

		public void performAction(View view) {
			// Saving requires at least one completed effect run in this activity instance;
			// otherwise a toast asks for an effect first.
			if (isEffected) {
				String name = makeName();
				show_rename_dialog(name);
			} else {
				Toast.makeText(EffectSoundActivity.this,
						getResources()
								.getString(R.string.plz_effect_first_string),
						Toast.LENGTH_LONG).show();
			}
		}
	}
}
