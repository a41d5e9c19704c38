/*
 * Home screen fragment with three buttons: one picks a gallery image, one opens the system
 * input-method settings, and one shows the keyboard picker once this app's keyboard is enabled. A
 * picked image comes back in onActivityResult. There its content URI is turned into a file path
 * through MediaStore and decoded at a reduced size. The bitmap goes to AppManager.setBitmap, and
 * the path goes to the Crope activity.
 */
package com.utility.flash.swift.emoji.stickers;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.Toast;

import com.utility.flash.swift.emoji.stickers.keyboard.AppManager;

import java.io.File;
import java.util.List;

public class HomeFragment extends Fragment
{


	private void pickImage()
	{
		try{
			String storageState = Environment.getExternalStorageState();
			// The picker is launched only while external storage is mounted; otherwise the tap
			// does nothing.
			if (storageState.equals(Environment.MEDIA_MOUNTED))
			{
				Intent galleryIntent = new Intent();
				galleryIntent.setType("image/*");
				galleryIntent.setAction(Intent.ACTION_PICK);
				
				Intent chooserIntent=Intent.createChooser(galleryIntent,"Select Picture:");
				
				// REQUEST_CODE (101) tags this request so onActivityResult can pick out the
				// gallery result.
				startActivityForResult(chooserIntent,REQUEST_CODE);
			}
		}
		catch (ActivityNotFoundException anfE)
		{
			
		}
	}

    
    private void openCropper(String path){
    	Intent cropView = new Intent(getActivity(), Crope.class);
    	cropView.putExtra("image-path", path);
    	// Request code 0 has no case in onActivityResult, so nothing here acts on the cropper's
    	// result.
    	startActivityForResult(cropView,0);
    }
    
    private static final int REQUEST_CODE = 101;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_main, container, false);


        Button setImage=(Button)view.findViewById(R.id.setimage);
    	setImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			
			public void onClick(View arg0)
			{
				pickImage();
			}
		});
        

    	Button btnEnableKeyboard=(Button)view.findViewById(R.id.btnenable);
    	btnEnableKeyboard.setOnTouchListener(new View.OnTouchListener()
    	{			
    		@Override
    		public boolean onTouch(View v, MotionEvent event) {
    			// Settings open on the press itself; returning false leaves the event to the
    			// button's normal touch handling.
    			if(event.getAction() == MotionEvent.ACTION_DOWN)
    			{
    				Intent intent=new Intent(Settings.ACTION_INPUT_METHOD_SETTINGS);
    				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    				startActivity(intent);
    			}
				return false;
    		}
    	});
    	Button btnSwitchKeyboard=(Button)view.findViewById(R.id.btnswitch);
    	btnSwitchKeyboard.setOnClickListener(new View.OnClickListener()
    	{
    		@Override
    		public void onClick(View v) {
    			// The system picker only lists enabled keyboards, so the user is asked to enable
    			// this one first.
    			if(!isKeyboardEnabled())
    			{
    				Toast.makeText(getActivity(),"Please enable keyboard first.",Toast.LENGTH_SHORT).show();
    				return;
    			}
    			InputMethodManager imeManager = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
    	    	imeManager.showInputMethodPicker();
    		}
    	});
        return view;

    }

    @SuppressWarnings("deprecation")
	public String getRealPathFromUri(Uri contentUri){
         // The query asks only for the DATA column, which holds the file path, and the first row's
         // value is returned.
         String[] proj = { MediaStore.Images.Media.DATA };
         Cursor cursor = getActivity().managedQuery(contentUri, proj, null, null, null);
         int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
         cursor.moveToFirst();
         return cursor.getString(column_index);
    }

 	@Override
 	public void onActivityResult(int requestCode,int resultCode,Intent imageIntent)
	{ if(resultCode != Activity.RESULT_OK)
	{
			return;
	}
 		
 	// Results other than RESULT_OK, such as a cancelled pick, have already returned, so the switch
 	// only sees successful results.
 	switch(requestCode)
 	{
 	case REQUEST_CODE:
 	String filePath = getRealPathFromUri( imageIntent.getData());

 	Bitmap sampledBitmap=decodeSampledBitmap(filePath);
 	
 	// The toast shows the bitmap's string form, or "photonull" when decoding returned null.
 	Toast.makeText(getActivity(), "photo"+ sampledBitmap , Toast.LENGTH_SHORT).show();

   // The cropper is started with the file path before the sampled bitmap is stored in AppManager.
   openCropper(filePath);
 	try{
		AppManager.setBitmap(sampledBitmap);
	}
	catch(NullPointerException e)
	{
		e.printStackTrace();
	}
  break;
     }
 	}

 	public boolean isKeyboardEnabled()
 	{
		InputMethodManager imeMgr=(InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);  
		List<InputMethodInfo> listOfImes=imeMgr.getEnabledInputMethodList();  
		String imeId="";
		boolean enabled = false;
		// The keyboard counts as enabled when any enabled input method's ID contains this app's
		// package name; every entry is checked and its ID logged.
		for(int index=0;index<listOfImes.size();index++)
		{
			InputMethodInfo ime=listOfImes.get(index);
			imeId=String.valueOf(ime.getId());
			Log.d("INPUT ID", imeId);
			if(imeId.contains(getActivity().getPackageName()))
			{
    			enabled=true;
    		}
    	}
    	return enabled;
	}
    
	 /**
	  * Returns null when the bounds decode cannot read the file, which it reports as width or
	  * height -1; otherwise the image is decoded at a sample size of its longer side divided by 64.
	  */
	 public Bitmap decodeSampledBitmap(String filePath)
	{
		File file = new File(filePath);
		Options options=new Options();
		// This first decode only fills outWidth and outHeight and allocates no pixels.
		options.inJustDecodeBounds=true;
		BitmapFactory.decodeFile(file.getPath(),options);
		if(options.outWidth != -1 && options.outHeight != -1)
		{	
			int originalSize=(options.outHeight>options.outWidth)? options.outHeight : options.outWidth;
			Options opts=new Options();
			// BitmapFactory rounds the sample size down to a power of two and treats values below
			// 1 as 1. A 4000x3000 image gives 62 and decodes at 1/32 scale. An image under 64
			// pixels on its longer side gives 0 and decodes at full size.
			opts.inSampleSize=originalSize/64;
			return BitmapFactory.decodeFile(file.getPath(),opts);
		}
		return null;
	}
	
}
