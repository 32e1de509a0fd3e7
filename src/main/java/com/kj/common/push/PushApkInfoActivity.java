/*
 * Builds, entirely in code, a portrait screen that describes one app from the launching intent's
 * extras: name, size, version, download count, language, update time, author and description. The
 * icon and up to three preview images are read from a per-package folder on external storage. The
 * root vertical layout holds a scroll view with all the details, then a fixed button row below it.
 * Pressing the button sends the stored notification id to MspSrv with ACTION_CLICK_INSTALL.
 * Destroying the activity sends ACTION_PUSH_FINISH to the same service.
 */
package com.kj.common.push;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.kj.common.util.log.MyTrace;

public class PushApkInfoActivity extends Activity 
{
	
	/**
	 * Filled from the "id" extra in onCreate, and 0 when that extra is absent. The install click
	 * listener reads it at click time, so MspSrv receives whatever value onCreate stored.
	 */
	int notiId = 0;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		// The whole layout build is in one try block. Any exception is logged, and the screen
		// keeps only the views added before the failure.
		try 
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			        
	        LinearLayout backGroundLayout = new LinearLayout(this);
	        backGroundLayout.setOrientation(LinearLayout.VERTICAL);      
		    setContentView(backGroundLayout);
		    
		    Intent paramIntent = getIntent();
		    notiId = paramIntent.getIntExtra("id", 0);
		    String packageName = paramIntent.getStringExtra("apppackagename");
		    String appTitleString =  paramIntent.getStringExtra("appTitle");
		    String  appName=paramIntent.getStringExtra("appName");
			String  appSize=paramIntent.getStringExtra("appSize");
			String  appVersion=paramIntent.getStringExtra("appversion");
			String  appfreq=paramIntent.getStringExtra("appfreq");
			String  appuptime=paramIntent.getStringExtra("appuptime");
			String  applang=paramIntent.getStringExtra("applang");
			String  appauthor=paramIntent.getStringExtra("appauthor");
			String description=paramIntent.getStringExtra("appdescription");
			paramIntent.getStringExtra("title");
			
			MyTrace.logI("packagename:"+packageName);
			
			// The description arrives with literal backslash-r-backslash-n sequences, and this
			// turns them into real line breaks. A missing "appdescription" extra shows no text.
			description = description == null ? "" : description.replace("\\r\\n", "\r\n");
		    
			// The display size in pixels drives every size below: the scroll area height, the icon
			// square, the preview gallery and the first info column.
			DisplayMetrics dm = new DisplayMetrics();
			((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
			int width = dm.widthPixels; // 通过这个定下高度和宽度 
			int height = dm.heightPixels;
			
			float density = dm.density; //屏幕密度（像素比例：0.75/1.0/1.5/2.0）
			int densityDpi = dm.densityDpi; //屏幕密度DPI（120/160/240/320）
			
			MyTrace.logD("width:"+width);
			MyTrace.logD("height:"+height);
			MyTrace.logD("density:"+density);
			MyTrace.logD("densityDpi:"+densityDpi);
			
			ScrollView scView = new ScrollView(this);
		    // The scroll view is shorter than the screen so the button row, added to
		    // backGroundLayout after it, stays visible. Only exact heights are matched. For
		    // example, 1280x720 gives 1280-250 = 1030 px, and an unmatched 2000 px screen falls to
		    // the final branch, giving 1800 px.
		    LinearLayout.LayoutParams scViewlp=null;
		    
		    // 按屏幕分辨率留出底部按钮区域
		    if (height == 1920)
			{ //应该表示1920*1080分辨率
				scViewlp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, height - 400);
			} 
		    else if (height == 1280 && width==800)
			{
				scViewlp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, height - 360);
			} 
		    else if (height == 1280 && width == 720)
			{
				scViewlp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, height - 250);
			} 
		    else if (height == 480)
			{
				scViewlp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, height - 110);
			} 
		    else if (height==800)
			{
				scViewlp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, height - 200);
			}
		    else
			{
				scViewlp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, height - 200);
			}
		    
		    backGroundLayout.addView(scView, scViewlp);
			
		    LinearLayout mainLayout = new LinearLayout(this);
			// mainLayout is the single child of the scroll view, so every detail row below scrolls
			// together and the install button does not.
			LinearLayout.LayoutParams mainlp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT); 
			
			mainLayout.setOrientation(LinearLayout.VERTICAL);
			mainLayout.setPadding(20, 20, 20, 20);
			
			scView.addView(mainLayout, mainlp);
			
			// Uses the "appTitle" extra. A missing extra passes null to setTitle.
			setTitle(appTitleString);
			
			LinearLayout rowLayout1 = new LinearLayout(this);
			rowLayout1.setOrientation(LinearLayout.HORIZONTAL);
			LinearLayout.LayoutParams rowlp1=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT); 
			rowLayout1.setPadding(0, 0, 0, 20);
			
			mainLayout.addView(rowLayout1, rowlp1);
			
			ImageView iconImage = new ImageView(this);
			// The icon is a square one fifth of the screen width, e.g. 144x144 px on a 720 px wide
			// screen.
			LinearLayout.LayoutParams iconImagelp=new LinearLayout.LayoutParams(width/5,width/5); 
		    //设置缩放比例
			BitmapFactory.Options options =new BitmapFactory.Options();
			// A sample size of 2 decodes at half width and half height. The same options object is
			// reused for 1.jpg, so the preview dimensions read there are also halved.
			options.inSampleSize=2;
			   //生成实际的bitmap对象
			Bitmap bm=BitmapFactory.decodeFile(Environment.getExternalStorageDirectory().getPath()+"/"+ "google.down"+"/"+packageName+"/appIcon.png",options);
			iconImage.setImageBitmap(bm);
			
			rowLayout1.addView(iconImage, iconImagelp);
			
			LinearLayout colLayout1_2 = new LinearLayout(this);
			LinearLayout.LayoutParams collp1_2=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT); 
			colLayout1_2.setOrientation(LinearLayout.VERTICAL);
			
			rowLayout1.addView(colLayout1_2, collp1_2);
			
			TextView appNameTextView = new TextView(this);
			LinearLayout.LayoutParams appNameTextViewlp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT); 
			appNameTextView.setText(appName);
			appNameTextView.setPadding(20, 0, 0, 0);
			appNameTextView.setTextSize(23);
			
			colLayout1_2.addView(appNameTextView, appNameTextViewlp);
			
			TextView appSizeTextView = new TextView(this);
			LinearLayout.LayoutParams appSizeTextViewlp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT); 
			appSizeTextView.setText(appSize);
			appSizeTextView.setPadding(20, 15, 0, 0);
			appSizeTextView.setTextSize(20);

			colLayout1_2.addView(appSizeTextView, appSizeTextViewlp);
			
			TextView imgText = new TextView(this);
			imgText.setText("界面预览：");
			LinearLayout.LayoutParams imgTextlp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT); 
			imgText.setPadding(0, 0, 0, 0);
			imgText.setTextSize(20);
			
			mainLayout.addView(imgText, imgTextlp);
		
		    // Only 1.jpg is decoded here, and only to get the aspect ratio that sizes the gallery.
		    // MspImageAdapter receives the file names and package name and loads the images
		    // itself.
		    Bitmap tmpBitmap = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory().getPath()+"/"+"google.down"+"/"+packageName+"/1.jpg",options);
		    
		   // tmpBitmap is null when 1.jpg is missing or unreadable; the previews are then shown square.
		   int imgsHeight=tmpBitmap == null ? 1 : tmpBitmap.getHeight();
		    int imgsWidth=tmpBitmap == null ? 1 : tmpBitmap.getWidth();
		    
			LinearLayout rowLayout2 = new LinearLayout(this);
			rowLayout2.setOrientation(LinearLayout.HORIZONTAL);
			LinearLayout.LayoutParams rowlp2=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT); 
			rowLayout2.setPadding(0, 0, 0, 20);
			rowLayout2.setGravity(Gravity.CENTER);
			
			mainLayout.addView(rowLayout2, rowlp2);
			
			String[] imgNames = 
				{ 
					"1.jpg","2.jpg","3.jpg"
				};
			 
			
			 MyTrace.logV("屏幕分辨率:"+width+"x"+height);
			 
			 
			 Gallery imgsGallery= new Gallery(this);
			
			 LinearLayout.LayoutParams imgsGallerylp = null;
			
			 // The product is computed before the division to keep integer precision. Example:
			 // width 720 and a decoded 1.jpg of 240 wide by 400 high give a gallery 620 px wide
			 // and (570*400)/240 = 950 px high. If the bitmap was null, the ratio is 1 and the
			 // height is 570.
			 imgsGallerylp=new LinearLayout.LayoutParams(width-100, (width-150)*imgsHeight/imgsWidth); 
			 // The adapter gets a width 50 px narrower than the gallery itself, with the same
			 // height computed for the gallery.
			 MspImageAdapter mspImageAdapter =	new MspImageAdapter(PushApkInfoActivity.this, imgNames,packageName, width-150, (width-150)*imgsHeight/imgsWidth);
			 
				imgsGallery.setAdapter(mspImageAdapter);
				// Leaves 10 px between neighbouring preview images in the gallery.
				imgsGallery.setSpacing(10);
			 
			rowLayout2.addView(imgsGallery, imgsGallerylp);
			
			LinearLayout rowLayout3 = new LinearLayout(this);
			LinearLayout.LayoutParams rowlp3=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT); 
			
			mainLayout.addView(rowLayout3, rowlp3);
			
			LinearLayout colLayout3_1 = new LinearLayout(this);
			// The left column is fixed at two fifths of the screen width, so the language and
			// update column always starts at the same horizontal position whatever the version
			// text's length.
			LinearLayout.LayoutParams collp3_1=new LinearLayout.LayoutParams((width*2)/5, LinearLayout.LayoutParams.WRAP_CONTENT); 
			colLayout3_1.setOrientation(LinearLayout.VERTICAL);
			
			rowLayout3.addView(colLayout3_1, collp3_1);
			
			TextView versionText = new TextView(this);
			
			// String concatenation turns a missing extra into the text "null" after the label,
			// rather than throwing.
			versionText.setText("版本："+appVersion);
			LinearLayout.LayoutParams verTextlp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT); 
			versionText.setPadding(0, 0, 0, 0);
			versionText.setTextColor(Color.GRAY);
			versionText.setTextSize(14);

			colLayout3_1.addView(versionText, verTextlp);
			
			TextView downloadText = new TextView(this);
			
			downloadText.setText("下载："+appfreq);
			LinearLayout.LayoutParams downTextlp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT); 
			downloadText.setPadding(0, 0, 0, 0);
			downloadText.setTextColor(Color.GRAY);
			downloadText.setTextSize(14);

			colLayout3_1.addView(downloadText, imgTextlp);
			
			LinearLayout colLayout3_2 = new LinearLayout(this);
			LinearLayout.LayoutParams collp3_2=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT); 
			colLayout3_2.setOrientation(LinearLayout.VERTICAL);
			
			rowLayout3.addView(colLayout3_2, collp3_2);
			
			TextView langText = new TextView(this);
			
			langText.setText("语言："+applang);
			LinearLayout.LayoutParams langTextlp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT); 
			langText.setPadding(0, 0, 0, 0);
			langText.setTextColor(Color.GRAY);
			langText.setTextSize(14);

			colLayout3_2.addView(langText, langTextlp);
			
			TextView updateText = new TextView(this);
			
			updateText.setText("更新："+appuptime);
			LinearLayout.LayoutParams updateTextlp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT); 
			
			updateText.setTextColor(Color.GRAY);
			updateText.setTextSize(14);

			colLayout3_2.addView(updateText, updateTextlp);
			
			LinearLayout rowLayout4 = new LinearLayout(this);
			LinearLayout.LayoutParams rowlp4=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT); 
			
			mainLayout.addView(rowLayout4, rowlp4);
			
			TextView authText = new TextView(this);
			
			authText.setText("作者："+appauthor);
			LinearLayout.LayoutParams authTextlp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT); 
			
			authText.setTextColor(Color.GRAY);
			authText.setTextSize(14);

			rowLayout4.addView(authText, authTextlp);
			
			
			LinearLayout rowLayout5 = new LinearLayout(this);
			LinearLayout.LayoutParams rowlp5=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT); 
			rowLayout5.setPadding(0,50,0,0);
			
			mainLayout.addView(rowLayout5, rowlp5);
			
			TextView descriptionText = new TextView(this);
			
			// Two full-width spaces indent the first line of the description. Line breaks restored
			// above start new lines without this indent.
			descriptionText.setText("　　"+description);
			LinearLayout.LayoutParams descriptionlp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT); 
			descriptionText.setTextSize(14);
			
			rowLayout5.addView(descriptionText, descriptionlp);
			
			LinearLayout rowLayout6 = new LinearLayout(this);
			LinearLayout.LayoutParams rowlp6=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT); 
			// This row is added to backGroundLayout, not to mainLayout. It sits below the scroll
			// view in the space left by the height subtraction and never scrolls.
			rowLayout6.setGravity(Gravity.CENTER);
			rowLayout6.setPadding(20, 10, 20, 0);
			
			Button installButton = new Button(this);
			LinearLayout.LayoutParams installBtnlp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.FILL_PARENT); 
			installButton.setText("一键安装");
			installButton.setOnClickListener(new View.OnClickListener() 
			{				 
				@Override
				public void onClick(View v) 
				{
					// Only the notification id is forwarded. MspSrv must find the package to
					// install from that id, because no package name or path is put in this intent.
					Intent intent = new Intent();
		            intent.setClass(PushApkInfoActivity.this, MspSrv.class);
		            intent.putExtra("id", notiId);
		            intent.setAction(MspSrv.ACTION_CLICK_INSTALL);
		            startService(intent);
			
				}
			});
			
			
			backGroundLayout.addView(rowLayout6, rowlp6);
			rowLayout6.addView(installButton, installBtnlp);
			
		} 
		catch (Exception e) 
		{
			MyTrace.logE(MyTrace.getExceptionString(e));
		}
		
	}
    
    
	/**
	 * Runs on every destroy, including after an exception in onCreate, so MspSrv is told the
	 * screen has closed either way.
	 */
	@Override
	protected void onDestroy() {
		
		MyTrace.logD("PushApkInfo.onDestroy()  --  enter");

		try 
        {			
            Intent intent = new Intent();
            intent.setClass(this, MspSrv.class);
            intent.setAction(MspSrv.ACTION_PUSH_FINISH);
            
            // The service is started before super.onDestroy(). A failure here is logged and does
            // not stop the superclass teardown.
            startService(intent);
		} 
        catch (Exception e) 
        {
			MyTrace.logE(MyTrace.getExceptionString(e));
		}
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		// Returning true with no items added lets the options menu be shown, but it stays empty.
		return true;
	}

}
