/*
 * Builds one of two pages, chosen by the position stored in its arguments: a single-choice list of
 * presets, or three seek bars. Both pages write the chosen tempo, pitch and rate into the shared
 * static fields. The bars take their starting positions from those same fields, so a rebuilt
 * custom page shows the last choice made on either page.
 */
package org.mirelio.android.ringcutter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * A page of EffectSoundActivity: page 0 offers preset voices, page 1 lets the user set tempo,
 * pitch and rate. Both set the static values that EffectThread reads.
 */
public class ChooseFragment extends Fragment {

	/** Tempo and rate as percent change, pitch in semitones. */
	public static float tempo = 0, pitch = 0, rate = 0;

	/** Tempo, pitch and rate of each entry of R.array.voice_presets. */
	private static final float[][] PRESETS = { { 0, 0, 0 }, { 0, 6, 0 },
			{ 0, -5, 0 }, { 50, 0, 0 }, { -30, 0, 0 } };

	/** Lowest value of the tempo, pitch and rate bars; a bar's progress counts from it. */
	private static final int TEMPO_MIN = -50, PITCH_MIN = -12, RATE_MIN = -50;

	/** The page is kept in the arguments so that a restored fragment shows it too. */
	public static ChooseFragment newInstance(int position,
			EffectSoundActivity activity) {
		ChooseFragment fragment = new ChooseFragment();
		Bundle args = new Bundle();
		args.putInt("position", position);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Page 0 is built in code as a preset list; any other position inflates the custom layout
		// with three bars.
		if (getArguments().getInt("position") == 0) {
			return createPresetList();
		}
		View view = inflater.inflate(R.layout.choose_custom, container, false);
		// Each bar covers min to min plus range: tempo and rate span -50 to 100 percent, and pitch
		// spans -12 to 12 semitones.
		bindBar(view, R.id.tempo_seek, R.id.tempo_text, R.string.tempo_format,
				TEMPO_MIN, 150, 0);
		bindBar(view, R.id.pitch_seek, R.id.pitch_text, R.string.pitch_format,
				PITCH_MIN, 24, 1);
		bindBar(view, R.id.rate_seek, R.id.rate_text, R.string.rate_format,
				RATE_MIN, 150, 2);
		return view;
	}

	private View createPresetList() {
		ListView list = new ListView(getActivity());
		list.setAdapter(ArrayAdapter.createFromResource(getActivity(),
				R.array.voice_presets,
				android.R.layout.simple_list_item_single_choice));
		// Single choice keeps one row marked, but the mark is not set from the static values when
		// the list is rebuilt.
		list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The clicked position indexes PRESETS directly, so R.array.voice_presets must
				// list its entries in the same order and hold at most five; e.g. position 3 sets
				// tempo 50, pitch 0 and rate 0.
				tempo = PRESETS[position][0];
				pitch = PRESETS[position][1];
				rate = PRESETS[position][2];
			}
		});
		return list;
	}

	/** which: 0 sets tempo, 1 pitch, 2 rate. */
	private void bindBar(View view, int seekId, int textId, final int format,
			final int min, int range, final int which) {
		final TextView text = (TextView) view.findViewById(textId);
		SeekBar bar = (SeekBar) view.findViewById(seekId);
		bar.setMax(range);
		bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// Progress counts from 0, so min shifts it to the real value; e.g. pitch progress
				// 18 gives 6 semitones.
				int value = min + progress;
				text.setText(getString(format, value));
				if (which == 0) {
					tempo = value;
				} else if (which == 1) {
					pitch = value;
				} else {
					rate = value;
				}
			}

			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});
		float current = which == 0 ? tempo : which == 1 ? pitch : rate;
		// Restores the bar from the shared value after the listener is attached; e.g. tempo 50
		// gives progress 100. The value is rounded because the presets and fields are floats.
		bar.setProgress(Math.round(current) - min);
		// Set here as well, because the listener runs only when setProgress changes the progress,
		// which does not happen when the value equals min.
		text.setText(getString(format, Math.round(current)));
	}
}
