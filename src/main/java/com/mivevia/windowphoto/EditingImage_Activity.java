/*
 * Shows the bitmap that ImageWindow_Activity left in its static field, lets the user tint it with
 * one of a fixed list of colour filters, and lets them lay text views over it. It then flattens
 * the frame holding both into a JPG. onCreate wires the two lists and two buttons: filter picks go
 * to applyFilter, and font picks go to the text view added last. Save renders editFrame, writes
 * the file and passes its path on through savedImagePath and the intent. Text must be added before
 * a font pick has any effect.
 */
package com.mivevia.windowphoto;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.mivevia.windowphoto.adapter.FontAdapter;
import com.mivevia.windowphoto.util.ColorFilters;
import com.mivevia.windowphoto.view.YourTextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Edits ImageWindow_Activity.trimmedBitmap: a colour filter on the image and text in a chosen
 * font over it. Save writes the result as a JPG into the app folder and opens ShareImage_Activity.
 */
public class EditingImage_Activity extends AppCompatActivity {

	/** The last saved image, shared by ShareImage_Activity. */
	public static String savedImagePath;

	FrameLayout editFrame;
	ImageView imageView;
	EditText textInput;
	/** The text added last; a chosen font is set on it. */
	YourTextView textView;
	String[] fontFiles;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_editing);

		getSupportActionBar().hide();
		editFrame = (FrameLayout) findViewById(R.id.frm_edit);
		imageView = (ImageView) findViewById(R.id.img_edit);
		// The bitmap is read from a static field, so ImageWindow_Activity must have set it before
		// starting this screen; that same object is what the image view shows.
		imageView.setImageBitmap(ImageWindow_Activity.trimmedBitmap);
		textInput = (EditText) findViewById(R.id.edt_text);

		ListView filterList = (ListView) findViewById(R.id.lst_filters);
		// Row positions of this list are the indices applyFilter switches on, so the order of
		// R.array.filter_names must match its cases.
		filterList.setAdapter(ArrayAdapter.createFromResource(this, R.array.filter_names, android.R.layout.simple_list_item_1));
		filterList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				applyFilter(position);
			}
		});

		try {
			fontFiles = getAssets().list("fonts");
		} catch (IOException e) {
			// A failing asset listing leaves an empty array, so the font list is simply empty and
			// the loop below does nothing.
			fontFiles = new String[0];
		}
		for (int i = 0; i < fontFiles.length; i++) {
			// Asset names come back without their folder; the prefix makes each entry a path
			// Typeface.createFromAsset can open, e.g. "a.ttf" becomes "fonts/a.ttf".
			fontFiles[i] = "fonts/" + fontFiles[i];
		}
		ListView fontList = (ListView) findViewById(R.id.lst_fonts);
		fontList.setAdapter(new FontAdapter(this, fontFiles));
		fontList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Before any text is added there is nothing to restyle, so the pick is ignored;
				// only the latest text view changes, and earlier ones keep their font.
				if (textView != null) {
					textView.setTypeface(Typeface.createFromAsset(getAssets(), fontFiles[position]));
				}
			}
		});

		findViewById(R.id.btn_add_text).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addText(textInput.getText().toString());
			}
		});
		findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveImage();
			}
		});
	}

	/** The position is that of R.array.filter_names. */
	void applyFilter(int position) {
		// Positions 0 to 22 each map to one ColorFilters call on imageView; any other position
		// leaves the current filter in place.
		switch (position) {
		case 0: ColorFilters.applyOriginal(imageView); break;
		case 1: ColorFilters.applyGrayscale(imageView); break;
		case 2: ColorFilters.applySepia(imageView); break;
		case 3: ColorFilters.applyVintage(imageView); break;
		case 4: ColorFilters.applyBrighten(imageView); break;
		case 5: ColorFilters.applySoftBrighten(imageView); break;
		case 6: ColorFilters.applyBrightAlpha(imageView); break;
		case 7: ColorFilters.applyContrast(imageView); break;
		case 8: ColorFilters.applyInvertedGray(imageView); break;
		case 9: ColorFilters.applyDarken(imageView); break;
		case 10: ColorFilters.applyDarkGray(imageView); break;
		case 11: ColorFilters.applyDarkNegGray(imageView); break;
		case 12: ColorFilters.applyLightGray(imageView); break;
		case 13: ColorFilters.applyAlphaMask(imageView); break;
		case 14: ColorFilters.applyWarm(imageView); break;
		case 15: ColorFilters.applyWarmer(imageView); break;
		case 16: ColorFilters.applyCool(imageView); break;
		case 17: ColorFilters.applyVivid(imageView); break;
		case 18: ColorFilters.applyFade(imageView); break;
		case 19: ColorFilters.applyCyan(imageView); break;
		case 20: ColorFilters.applyRose(imageView); break;
		case 21: ColorFilters.applyTeal(imageView); break;
		case 22: ColorFilters.applyBlueTint(imageView); break;
		default: break;
		}
	}

	/** Puts the text over the image, centred; an empty text adds nothing. */
	void addText(String text) {
		// Whitespace-only input counts as empty, so "  " adds no view and textView keeps pointing
		// at the previous one.
		if (text.trim().isEmpty()) {
			return;
		}
		// Each call makes a new view, so repeated clicks stack texts; the field moves to the new
		// one, which is the one later font picks change.
		textView = new YourTextView(this);
		textView.setText(text);
		textView.setTextColor(Color.WHITE);
		textView.setTextSize(24);
		editFrame.addView(textView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
	}

	/** Draws the image with its filter and text into a JPG in the app folder, then shares it. */
	void saveImage() {
		// The bitmap takes the frame's current size, so this needs a laid-out frame; drawing the
		// frame captures the image with its colour filter and every text child as shown on screen.
		Bitmap bitmap = Bitmap.createBitmap(editFrame.getWidth(), editFrame.getHeight(), Bitmap.Config.ARGB_8888);
		editFrame.draw(new Canvas(bitmap));
		// The name is the current time in milliseconds, e.g. 12345.jpg. The folder is the one
		// named after the app, which the home screen creates. Two saves in the same millisecond
		// get the same name, and the second overwrites the first.
		File file = new File(Environment.getExternalStorageDirectory() + "/" + getString(R.string.app_name),
				System.currentTimeMillis() + ".jpg");
		try (OutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
		} catch (IOException e) {
			// On a write failure the method stops before savedImagePath changes and before the
			// share screen opens.
			e.printStackTrace();
			return;
		}
		savedImagePath = file.getAbsolutePath();
		Intent i = new Intent(EditingImage_Activity.this, ShareImage_Activity.class);
		// The path goes under the key "gifPath" although the file is a JPG; it is the same string
		// savedImagePath now holds.
		i.putExtra("gifPath", savedImagePath);
		startActivity(i);
	}
}
