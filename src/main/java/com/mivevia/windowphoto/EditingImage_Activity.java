package com.mivevia.windowphoto;

import androidx.appcompat.app.AppCompatActivity;

public class EditingImage_Activity extends AppCompatActivity {

	/** The last saved image, shared by ShareImage_Activity. */
	public static String savedImagePath;
}
