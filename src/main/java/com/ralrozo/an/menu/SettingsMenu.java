/*
 * Builds and runs a settings panel whose rows are toggles (kind 0) or lists of choices (kind 1),
 * held in the static options array. loadLayout reads the rows, image resource ids, positions and
 * fonts from a "~"-separated text source and restores saved values from PackManager.prefs.
 * createControls then turns these into AnimatedButton objects, and draw and handleTouch run per
 * frame using the same row spacing. Taps flip toggles, open a choice dialog, or log in or out,
 * while the static helpers let other code read and change settings through the same array.
 */
package com.ralrozo.an.menu;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.Color;

import com.ralrozo.an.adlibrary2.Ad_Handler;
import com.ralrozo.commonlibrary.BitmapCache;
import com.ralrozo.commonlibrary.MessageBanner;
import com.ralrozo.commonlibrary.MusicServiceConnection;
import com.ralrozo.commonlibrary.NinePatchCache;
import com.ralrozo.commonlibrary.SoundManager;
import com.ralrozo.commonlibrary.TextDrawer;
import com.ralrozo.an.facebook.FacebookManager;
import com.ralrozo.share.ShareManager;
import com.ralrozo.an.widget.AnimatedButton;
import com.ralrozo.an.widget.AnimatedButton.OnTapListener;
import com.ralrozo.an.widget.FloatRect;
import com.ralrozo.an.widget.IntRect;
import com.ralrozo.an.widget.ItemInfo;
import com.ralrozo.an.widget.PageTransition.TransitionType;

import java.io.BufferedReader;
import java.io.IOException;

public class SettingsMenu {
	/**
	 * Shared by the static accessors and the dialog callbacks, and allocated by loadLayout, so
	 * every static method that indexes it needs loadLayout to have run first.
	 */
	public static Platform[] options;
	/**
	 * Only startY and spacing are used from this object: the first row's baseline is startY +
	 * spacing, and each following row adds spacing again.
	 */
	public static Platform layout;
	/**
	 * Each IntRect serves as a record: left holds a drawable resource id resolved in loadLayout,
	 * and top, right, bottom and spacing hold the numbers from the same layout line. For the back,
	 * link and info buttons these four are passed to setBoundsFit in that order.
	 */
	IntRect panelImage = new IntRect();
	IntRect backImage = new IntRect();
	IntRect checkOnImage = new IntRect();
	IntRect checkOffImage = new IntRect();
	IntRect choiceImage = new IntRect();
	IntRect linkImage = new IntRect();
	IntRect infoImage = new IntRect();
	
	FloatRect checkOnBounds = new FloatRect();
	FloatRect checkOffBounds = new FloatRect();
	/**
	 * itemX is the x of the row labels; panelY is the panel's y and is also copied into
	 * panelImage.right by createControls.
	 */
	int itemX, itemGap, panelY;
	/**
	 * Number of option rows, taken from the first non-comment layout line; loadOptions reads this
	 * many entries of PackManager.settingsTexts.
	 */
	int optionCount;
	AnimatedButton backButton;
	
	public AnimatedButton logoutButton,
			loginButton;
	
	
	TextDrawer titleText,
				valueText;
	/**
	 * Static so that setSoundEnabled can start music without a Context from its caller; set by the
	 * constructor.
	 */
	static Context appContext;
	
	/**
	 * Set by onClosed when the chosen setting differs from PackManager.selectedQuestName; the
	 * constructor clears it.
	 */
	public static boolean adPending;
	
	
	/**
	 * Loads nothing itself: loadLayout and then createControls must run before draw or
	 * handleTouch.
	 */
	public SettingsMenu(Context context){
		appContext = context;
		layout = new Platform();
		adPending = false;
	}
	
	/**
	 * Writes the same preference key that loadLayout reads for row 0 and commits at once, so the
	 * value is restored on the next load. It sets options[0].checked directly rather than going
	 * through applyToggle.
	 */
	public static void setMusicEnabled(boolean enabled){
		PackManager.prefsEditor.putBoolean("SETTING_BOOLEAN_BTN_VALUE0", enabled);
		PackManager.prefsEditor.commit();
		options[0].checked = enabled;
		SoundManager.setEnabled(enabled);
	}
	
	/**
	 * Returns an empty string when currentIndex is at or past the end of options, when the platform
	 * is not enabled, or when the row is a toggle. Otherwise it returns the current choice text.
	 */
	public static String getSelectedText(){
		if(Platform.currentIndex>=options.length || !Platform.platformEnabled)
			return "";
		else{
			if(options[Platform.currentIndex].kind==1)
				return options[Platform.currentIndex].getChoiceText();
			else
				return "";
		
		}
	}
	
	/**
	 * Same guards as getSelectedText, but returns the selected choice's position as a decimal
	 * string, e.g. "2" for the third choice.
	 */
	public static String getSelectedIndex(){
		if(Platform.currentIndex>=options.length || !Platform.platformEnabled)
			return "";
		else{
			if(options[Platform.currentIndex].kind==1)
				return options[Platform.currentIndex].choice+"";
			else
				return "";
		
		}
	}
	
	/**
	 * Both accessors index options directly, so index must be below options.length; loading sets
	 * checked only for kind-0 rows and choice only for kind-1 rows.
	 */
	public static boolean isToggled(int index){
		return options[index].checked;
	}
	
	public static int getChoice(int index){
		return options[index].choice;
	}
	
	/**
	 * Needs loadLayout first, because it reads the image records, titleText and options. It
	 * preloads the panel nine-patch, builds the back, logout and login buttons and one button per
	 * option row, and replaces any buttons from an earlier call.
	 */
	public void createControls(final Context context){
		NinePatchCache.preload(panelImage.left);
		panelImage.right = panelY;
		backButton = new AnimatedButton(context, backImage.left, 0);
		backButton.setEnabled(true);
		backButton.setBoundsFit(backImage.top, backImage.right, backImage.bottom, backImage.spacing);
		backButton.setTransition(TransitionType.ZOOM_IN);
		backButton.setScale(50.0f, 50.0f);
		backButton.setTapListener(new OnTapListener(){

			@Override
			public void onTap(AnimatedButton caller) {
				onClosed();
			}
			
		});
		logoutButton = new AnimatedButton(context, linkImage.left, 0);
		logoutButton.setEnabled(true);
		logoutButton.setBoundsFit(linkImage.top, linkImage.right, linkImage.bottom, linkImage.spacing);
		logoutButton.setTransition(TransitionType.ZOOM_IN);
		logoutButton.setScale(50.0f, 50.0f);
		logoutButton.setTapListener(new OnTapListener(){

			@Override
			public void onTap(AnimatedButton caller) {
				
				// Both account buttons check connectivity first and show only a short banner when
				// offline; logout also reloads the friends list through GameScreen.
				if(ShareManager.isNetworkAvailable(caller.context)){
					FacebookManager.logout();
					GameScreen.loadFriends(caller.context);
				}else{
					MessageBanner.show("No Internet Connection..", 1200);
				}
			}
			
		});
		
		loginButton = new AnimatedButton(context, infoImage.left, 0);
		loginButton.setEnabled(true);
		loginButton.setBoundsFit(infoImage.top, infoImage.right, infoImage.bottom, infoImage.spacing);
		loginButton.setTransition(TransitionType.ZOOM_IN);
		loginButton.setScale(50.0f, 50.0f);
		loginButton.setTapListener(new OnTapListener(){

			@Override
			public void onTap(AnimatedButton caller) {
				
				if(ShareManager.isNetworkAvailable(caller.context)){
					FacebookManager.login();
				}else{
					MessageBanner.show("No Internet Connection..", 1200);
				}
			}
			
		});
		
		
		float y = Math.round(layout.startY);
		int imgId, imgH, imgW, imgY;
		// kind 0 is an on/off toggle, anything else opens a list of choices
		for(int i=0;i<options.length;i++){
			// Toggle rows take the check-on image and size, choice rows the choice image; draw
			// swaps the toggle image every frame.
			imgId = (options[i].kind==0) ? checkOnImage.left : choiceImage.left;
			imgH = (options[i].kind==0) ? checkOnImage.spacing : choiceImage.spacing;
			imgW = (options[i].kind==0) ? checkOnImage.bottom : choiceImage.bottom;
			// A toggle is centred on the choice button's column: e.g. choiceImage.top 400, choice
			// width 200 and check width 60 give 400 + 100 - 30 = 470.
			imgY = (options[i].kind==0) ?  choiceImage.top + (choiceImage.bottom/2 - checkOnImage.bottom/2) : choiceImage.top;
			y += Math.round(layout.spacing);
			// y is the row's text baseline, so subtracting half the scaled height of "I" and half
			// the image height centres the button on the text. For example, startY 100 and spacing
			// 60 give a first baseline of 160.
			float imgT = y - BitmapCache.scaleY(titleText.measureHeight("I"))/2.0f  - imgH/2.0f;
			options[i].button = new AnimatedButton(context, imgId, 0);
			options[i].button.setBounds(imgY, Math.round(imgT), imgW, imgH);
			options[i].button.setEnabled(true);
			// Copied to a final local so that each listener keeps its own row number.
			final int index = i;
			options[i].button.setTapListener(new OnTapListener(){

				@Override
				public void onTap(AnimatedButton caller) {
					// Only rows 0 and 1 react as toggles: row 0 flips through applyToggle and row
					// 1 through setSoundEnabled. Taps on any other toggle row do nothing.
					if(options[index].kind==0){
						if(index==0){
							if(options[index].checked)
								options[index].applyToggle(index, false);
							else
								options[index].applyToggle(index, true);
						}else if(index==1){
							if(options[index].checked)
								setSoundEnabled(false);
							else
								setSoundEnabled(true);
						}
					}else{
						// Any non-toggle row opens the single-choice dialog for its own choices.
						Dialog dialog = createChoiceDialog(options[index].choices, caller.context, index);
						dialog.show();
					}
				}
				
			});
		}
	}
	
	
	
	/**
	 * Panel height is spacing × (options.length + 2), e.g. 60 and 4 rows give 360. Rows step by
	 * the same baseline spacing as in createControls, so text and buttons line up.
	 */
	public void draw(Canvas canvas){
		int y = layout.startY;
		
		// When PackManager.facebookConnected is set, the panel is painted as an outlined, filled
		// rounded rectangle instead of the loaded nine-patch.
		if(PackManager.facebookConnected){
			PackManager.drawStrokeRoundRect(canvas, panelImage.top, panelY, panelImage.bottom, 
					layout.spacing*(options.length+2), 5.0f, 5.0f, Color.rgb(255, 242, 0), 4.0f, 255);
			PackManager.drawFillRoundRect(canvas, panelImage.top, panelY, panelImage.bottom, 
					layout.spacing*(options.length+2), 5.0f, 5.0f, Color.rgb(52, 55, 105), 255);
		}else{
			NinePatchCache.drawNinePatch(canvas, panelImage.left, panelImage.top, panelY, panelImage.bottom, layout.spacing*(options.length+2));
		}
		for(int i=0;i<options.length;i++){
			y += layout.spacing;
			titleText.drawText(canvas, options[i].label, itemX, y);
			// The toggle's image follows checked on every frame, so a change to checked made
			// elsewhere shows without rebuilding the button.
			if(options[i].kind==0){
				if(options[i].checked)
					options[i].button.setSourceRegion(checkOnImage.left, 0.0f, 0.0f, 1.0f, 1.0f);
				else
					options[i].button.setSourceRegion(checkOffImage.left, 0.0f, 0.0f, 1.0f, 1.0f);
				options[i].button.draw(canvas);
			}else{
				options[i].button.draw(canvas);
				// The choice text is drawn 10 to the right of the choice button's x and 1 above
				// the row baseline.
				valueText.drawText(canvas, options[i].getChoiceText(), choiceImage.top + 10, y - 1);
			}
		}
		backButton.draw(canvas);
		
		// Only one of the two account buttons is drawn, and handleTouch routes events to that same
		// one.
		if(FacebookManager.isLoggedIn())
			logoutButton.draw(canvas);
		else
			loginButton.draw(canvas);
	}
	
	public void handleTouch(int x, int y, int event){
		// Touches are handled only while GameScreen reports state 2; in any other state every
		// button ignores them.
		if(2==GameScreen.getGameState()){
			for(int i=0;i<options.length;i++){
				if(options[i].kind==0){
					// Toggle buttons receive no event except 6, and for that they get 6 followed
					// by 5, in that order. Choice rows, the back button and the account button get
					// every event unchanged.
					if(event==6){
						options[i].button.handleTouch(x, y, 6);
						options[i].button.handleTouch(x, y, 5);
					}
				}
				else
					options[i].button.handleTouch(x, y, event);
				
			}
			backButton.handleTouch(x, y, event);
			
			if(FacebookManager.isLoggedIn())
				logoutButton.handleTouch(x, y, event);
			else
				loginButton.handleTouch(x, y, event);
		}
	}
	
	
	/**
	 * Re-parses the option rows from PackManager.settingsTexts in the same format as loadLayout.
	 * options must already hold optionCount allocated entries. Saved preferences override the
	 * defaults in the text.
	 */
	public void loadOptions(){
		String tempStr;
		String splitter = new String("~");
		for(int op_i=0;op_i<optionCount;op_i++){
			tempStr = PackManager.settingsTexts[op_i];
			String []optionData = tempStr.split(splitter);
				
			options[op_i].kind = Integer.parseInt(optionData[0]);
			if(options[op_i].kind==0){
				options[op_i].label = optionData[1]; 
				options[op_i].checked = Boolean.parseBoolean(optionData[2]);
				// The default from the text is used only when nothing was saved under
				// SETTING_BOOLEAN_BTN_VALUE plus the row index.
				boolean value = PackManager.prefs.getBoolean("SETTING_BOOLEAN_BTN_VALUE"+op_i, options[op_i].checked);
				options[op_i].applyToggle(op_i, value);
			}
			else if(options[op_i].kind==1){
				options[op_i].label = optionData[1];
				int choiceCount = Integer.parseInt(optionData[2]);
				options[op_i].choices = new String[choiceCount];
				// Choice texts start at field 3: e.g. "1~Speed~3~Slow~Normal~Fast" gives
				// choiceCount 3 and the choices Slow, Normal, Fast.
				for(int i=0, j=3;i<choiceCount;i++,j++){
					options[op_i].choices[i] = optionData[j];
				}				
				options[op_i].choice = PackManager.prefs.getInt("SETTING_CHECK_BTN_VALUE"+op_i, 0);
			}
			
			
			
		}
	}
	

	/**
	 * Reads lines in a fixed order, skipping blank lines and lines starting with "//": option
	 * count, one line per option, then panel, back, check-on, check-off, choice, positions, title
	 * font, value font, link and info. Fields are split on "~". Only IOException is caught. If the
	 * lines run out, the null line makes split throw, and a malformed number throws
	 * NumberFormatException.
	 */
	public void loadLayout(BufferedReader reader, Context context){
		String line;
		String splitter = new String("~");
		try{
			do{
				line = reader.readLine();
			}while(line!=null && (line.trim().length()==0 || line.startsWith("//")) );
			String[] data = line.split(splitter);
			optionCount = Integer.parseInt(data[0]);
			
			// Replaces the static array, so any buttons made by an earlier createControls are
			// dropped with it.
			options = new Platform[optionCount];
			
			//Allocate the actual menu content
			for(int op_i=0;op_i<optionCount;op_i++)
				options[op_i] = new Platform();
			
			for(int op_i=0;op_i<optionCount;op_i++){

				do{
					line = reader.readLine();
				}while(line!=null && (line.trim().length()==0 || line.startsWith("//")) );
				
				String []optionData = line.split(splitter);
				options[op_i].kind = Integer.parseInt(optionData[0]);
				if(options[op_i].kind==0){
					options[op_i].label = optionData[1]; 
					options[op_i].checked = Boolean.parseBoolean(optionData[2]);
					boolean value = PackManager.prefs.getBoolean("SETTING_BOOLEAN_BTN_VALUE"+op_i, options[op_i].checked);
					options[op_i].applyToggle(op_i, value);
				}
				else if(options[op_i].kind==1){
					options[op_i].label = optionData[1];
					int choiceCount = Integer.parseInt(optionData[2]);
					options[op_i].choices = new String[choiceCount];
					for(int i=0, j=3;i<choiceCount;i++,j++){
						options[op_i].choices[i] = optionData[j];
					}				
					options[op_i].choice = PackManager.prefs.getInt("SETTING_CHECK_BTN_VALUE"+op_i, 0);
				}
			}
			
			do{
				line = reader.readLine();
			}while(line!=null && (line.trim().length()==0 || line.startsWith("//")) );
			data = line.split(splitter);
			// The drawable id comes from the file name before its first '.', e.g. "panel.png"
			// looks up drawable "panel". A name without '.' makes substring throw, and
			// getIdentifier returns 0 when no such drawable exists.
			panelImage.left = context.getResources().getIdentifier(data[0].substring(0, data[0].indexOf('.')), "drawable", context.getPackageName());
			panelImage.top = Integer.parseInt(data[1]);
			panelImage.bottom = Integer.parseInt(data[2]);
			
			do{
				line = reader.readLine();
			}while(line!=null && (line.trim().length()==0 || line.startsWith("//")) );
				data = line.split(splitter);
				backImage.left = context.getResources().getIdentifier(data[0].substring(0, data[0].indexOf('.')), "drawable", context.getPackageName());
				backImage.top = Integer.parseInt(data[1]);
				backImage.right = Integer.parseInt(data[2]);
				backImage.bottom = Integer.parseInt(data[3]);
				backImage.spacing = Integer.parseInt(data[4]);
			
			do{
				line = reader.readLine();
			}while(line!=null && (line.trim().length()==0 || line.startsWith("//")) );
			data = line.split(splitter);
			checkOnImage.left = context.getResources().getIdentifier(data[0].substring(0, data[0].indexOf('.')), "drawable", context.getPackageName());
			checkOnImage.top = Integer.parseInt(data[1]);
			checkOnImage.right = Integer.parseInt(data[2]);
			checkOnImage.bottom = Integer.parseInt(data[3]);
			checkOnImage.spacing = Integer.parseInt(data[4]);
			checkOnBounds.left = Integer.parseInt(data[5]);
			checkOnBounds.top = Integer.parseInt(data[6]);
			checkOnBounds.right = Integer.parseInt(data[7]);
			checkOnBounds.bottom = Integer.parseInt(data[8]);
			
			do{
				line = reader.readLine();
			}while(line!=null && (line.trim().length()==0 || line.startsWith("//")) );
			data = line.split(splitter);
			checkOffImage.left = context.getResources().getIdentifier(data[0].substring(0, data[0].indexOf('.')), "drawable", context.getPackageName());
			checkOffImage.top = Integer.parseInt(data[1]);
			checkOffImage.right = Integer.parseInt(data[2]);
			checkOffImage.bottom = Integer.parseInt(data[3]);
			checkOffImage.spacing = Integer.parseInt(data[4]);
			checkOffBounds.left = Integer.parseInt(data[5]);
			checkOffBounds.top = Integer.parseInt(data[6]);
			checkOffBounds.right = Integer.parseInt(data[7]);
			checkOffBounds.bottom = Integer.parseInt(data[8]);
			
			do{
				line = reader.readLine();
			}while(line!=null && (line.trim().length()==0 || line.startsWith("//")) );
			data = line.split(splitter);
			choiceImage.left = context.getResources().getIdentifier(data[0].substring(0, data[0].indexOf('.')), "drawable", context.getPackageName());
			choiceImage.top = Integer.parseInt(data[1]);
			choiceImage.right = Integer.parseInt(data[2]);
			choiceImage.bottom = Integer.parseInt(data[3]);
			choiceImage.spacing = Integer.parseInt(data[4]);
			
			do{
				line = reader.readLine();
			}while(line!=null && (line.trim().length()==0 || line.startsWith("//")) );
			data = line.split(splitter);
			// Position line: itemX ~ startY ~ spacing ~ itemGap ~ panelY.
			itemX = Integer.parseInt(data[0]);
			layout.startY = Integer.parseInt(data[1]);
			layout.spacing = Integer.parseInt(data[2]);
			itemGap = Integer.parseInt(data[3]);
			panelY = Integer.parseInt(data[4]);
			
			do{
				line = reader.readLine();
			}while(line!=null && (line.trim().length()==0 || line.startsWith("//")) );
			data = line.split(splitter);
			
			// ItemInfo only carries values here: label is the font file name, weight the text
			// scale, count the fill colour from RGB fields 2 to 4, ratio the stroke width, and
			// index the stroke colour from ARGB fields 6 to 9.
			ItemInfo itemInfo = new ItemInfo();
			itemInfo.label = data[0];
			itemInfo.weight = Integer.parseInt(data[1]);
			itemInfo.count = Color.rgb(Integer.parseInt(data[2]), Integer.parseInt(data[3]), Integer.parseInt(data[4]));
			itemInfo.ratio = Float.parseFloat(data[5]);
			itemInfo.index = Color.argb(Integer.parseInt(data[6]), Integer.parseInt(data[7]), Integer.parseInt(data[8]), Integer.parseInt(data[9]));
			titleText = new TextDrawer(context, itemInfo.label, itemInfo.weight, itemInfo.count, itemInfo.ratio, itemInfo.index, 0);
			
			do{
				line = reader.readLine();
			}while(line!=null && (line.trim().length()==0 || line.startsWith("//")) );
			data = line.split(splitter);
			
			ItemInfo itemInfo2 = new ItemInfo();
			itemInfo2.label = data[0];
			itemInfo2.weight = Integer.parseInt(data[1]);
			itemInfo2.count = Color.rgb(Integer.parseInt(data[2]), Integer.parseInt(data[3]), Integer.parseInt(data[4]));
			itemInfo2.ratio = Float.parseFloat(data[5]);
			itemInfo2.index = Color.argb(Integer.parseInt(data[6]), Integer.parseInt(data[7]), Integer.parseInt(data[8]), Integer.parseInt(data[9]));
			valueText = new TextDrawer(context, itemInfo2.label, itemInfo2.weight, itemInfo2.count, itemInfo2.ratio, itemInfo2.index, 0);
			
			do{
				line = reader.readLine();
			}while(line!=null && (line.trim().length()==0 || line.startsWith("//")) );
			data = line.split(splitter);
			linkImage.left = context.getResources().getIdentifier(data[0].substring(0, data[0].indexOf('.')), "drawable", context.getPackageName());
			linkImage.top = Integer.parseInt(data[1]);
			linkImage.right = Integer.parseInt(data[2]);
			linkImage.bottom = Integer.parseInt(data[3]);
			linkImage.spacing = Integer.parseInt(data[4]);
			
			do{
				line = reader.readLine();
			}while(line!=null && (line.trim().length()==0 || line.startsWith("//")) );
			data = line.split(splitter);
			infoImage.left = context.getResources().getIdentifier(data[0].substring(0, data[0].indexOf('.')), "drawable", context.getPackageName());
			infoImage.top = Integer.parseInt(data[1]);
			infoImage.right = Integer.parseInt(data[2]);
			infoImage.bottom = Integer.parseInt(data[3]);
			infoImage.spacing = Integer.parseInt(data[4]);
			
		}catch(IOException e){
			e.printStackTrace();
		}
	}

	/**
	 * Static so it can be used without a menu instance; it reads options[index] for the title and
	 * for the item that starts checked.
	 */
	public static Dialog createChoiceDialog(final String [] items, Context context, final int index){
		
		// The later setCancelable(true) replaces the earlier false, so the dialog can be cancelled
		// with back; a choice already tapped stays applied either way.
		return new AlertDialog.Builder(context)
				.setTitle(options[index].label)
				.setCancelable(false)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() 
				{

			        @Override
			        public void onClick(DialogInterface dialog, int whichButton)
			        {
			        	dialog.dismiss();
			        }
			    })
				.setSingleChoiceItems(items, options[index].choice, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                    	// Each selection is stored and applied immediately, so OK only dismisses.
                    	// When PackManager.adEnabled is set, the three-argument applyChoice is
                    	// called with true.
                    	options[index].choice = whichButton;
                    	if(!PackManager.adEnabled)
                    		options[index].applyChoice(index, whichButton);
                    	else
                    		options[index].applyChoice(index, whichButton, true);
                    }
                })
		        .setCancelable(true)
		        .create();
	}
	/**
	 * The toggle state is always applied, even when no music service is bound. When the service is
	 * bound, enabling plays PackManager.textRawId with a 2000 fade-in, and disabling fades the
	 * music out and pauses it.
	 */
	public static void setSoundEnabled(boolean enabled) {
		if(MusicServiceConnection.getService() != null){
			if(enabled){
				MusicServiceConnection.getService().play(appContext, PackManager.textRawId, 2000);
			}else{
				MusicServiceConnection.getService().fadeOut(2);
			}
		}
		// Row 1 is the option whose tap handler in createControls calls this method.
		options[1].applyToggle(1, enabled);
	}
	
	/**
	 * Switches GameScreen to state 5 and always asks Ad_Handler to show an interstitial.
	 * Platform.dirty is read here but not cleared.
	 */
	public void onClosed(){
		GameScreen.setGameState(5);
		if(Platform.dirty){
			// The comparison ignores case; adPending is set only when the current row's choice
			// text differs from the selected quest name.
			if(!PackManager.selectedQuestName.equalsIgnoreCase(SettingsMenu.options[Platform.currentIndex].getChoiceText()))
				adPending = true;
			if(PackManager.adEnabled)
				GameScreen.adRequested = true;
		}
		
		//show interstitial ad
		Ad_Handler.ad_ints_displayAd();
	}
}
