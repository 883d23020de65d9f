package com.example.qfzs;

/** MtDistribution's upload tab (extras actiontype, fromtype, address). */
public class MtDistributionUpload extends SingleUploadActivity {
	public MtDistributionUpload() {
		// Route, type extra and return screen, in the order SingleUploadActivity's constructor
		// takes them.
		super("distributionupload", "actiontype", MtDistribution.class);
	}
}
