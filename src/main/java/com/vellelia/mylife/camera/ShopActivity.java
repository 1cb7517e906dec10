/*
 * Host activity for the shop list, backed by ShopController. It starts traffic counting in
 * onStart, and in onStop reads the mobile and wifi statistics before ending the count. Results
 * from the shop detail screen (request 13) update the controller's list and are passed on as this
 * activity's own result to its caller.
 */
package com.vellelia.mylife.camera;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.vellelia.mylife.datamodels.TrafficRecord;
import com.vellelia.mylife.utils.NetworkUtility;

import net.zalralia.library.ASCoreActivity;

public class ShopActivity extends ASCoreActivity {
	
	private ShopController mController;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		initActivity();
	}
	
	@Override
	protected void initController() {
		mController = new ShopController(this);
	}

	@Override
	protected void initValue() {
		
	}

	@Override
	protected void cleanUp() {
		mController.cleanUp();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		
		NetworkUtility.startTrafficStats(this);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		
		// 1 = mobile, 2 = wifi
		TrafficRecord trMobile = NetworkUtility.getTrafficStatsByInterface(this, 1);
		TrafficRecord trWifi = NetworkUtility.getTrafficStatsByInterface(this, 2);
		
		int type = getIntent().getIntExtra("type", 1);
		switch (type) {
		default:
			if(trMobile!=null) {
				if(trMobile.sentBytes <= 0 && trMobile.recievedBytes > 0) {
				}	
			}
			
			if(trWifi!=null) {
				if(trWifi.sentBytes <= 0 && trWifi.recievedBytes > 0) {
				}
			}
			
			
			break;
		}

		NetworkUtility.endTrafficStats();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Intent intent = getIntent();
		
		// 13 is the request code ShopController uses to open the detail screen.
		if(requestCode == 13) {
			switch (resultCode) {
				case 1000: // No changes
					Log.d("Wolcan", "ShopActivity : NO_CHANGES");
					break;
					
				case 1001: // New stickers
					Log.d("Wolcan", "ShopActivity : NEW_STICKERS");
					setResult(1001, intent);
					mController.checkForDownloaded(1, true);
					break;
					
				case 1002: // New frames
					Log.d("Wolcan", "ShopActivity : NEW_FRAMES");
					// New frames report 1001 to the caller, the same code as new stickers, while
					// the controller rescans the frames folder (type 2).
					setResult(1001, intent);
					mController.checkForDownloaded(2, true);
					break;

				case 2001: // Deleted stickers
					Log.d("koko", "ShopActivity : DEL_STICKERS");
					setResult(2001, intent);
					// updateSticker clears the downloaded flag on the item last opened from the
					// list.
					mController.updateSticker();
					break;
			
					default:
						break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
		
	}
}
