package com.example.qfzs;

/** Auxiliarymaterial's upload tab (extras materialtype, activitytype, address). */
public class AuxiliaryUpload extends SingleUploadActivity {
	public AuxiliaryUpload() {
		// Route, type extra and return screen, in the order SingleUploadActivity's constructor
		// takes them.
		super("auxilarymtupload", "materialtype", Auxiliarymaterial.class);
	}
}
