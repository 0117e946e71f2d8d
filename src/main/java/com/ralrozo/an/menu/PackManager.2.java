package com.ralrozo.an.menu;

import android.annotation.SuppressLint;
import android.content.Context;
import com.ralrozo.an.widget.IntRect;

@SuppressLint({ "DefaultLocale", "SdCardPath" })
public class PackManager {
	private static String appName;
	public static IntRect bounds = new IntRect();
	static int levelProgress;
	static int availableStars;
	static int earnedStars;
	static int achievementCount;
	static int unlockLevel;
	public static int currentPack;

	public static int bonusCount;
	public static int activeTab;
	public static String connectButtonText;
	public static String shareButtonText;
	public static String skipButtonText;
	public static String postScoreFbText1 ;
	public static String postScoreFbText2 ;
	public static String tapForMeaningText;
	public static String  rateUsText;
	public static String ratedAlreadyText;
	public static String rateNowText;
	// These three arrays are not allocated here. They must exist before loadStrings runs, and
	// questTitles and questAchievedTexts need at least quests.length slots.
	public static ButtonConfig[] quests;
	public static String[] questTitles;
	public static String[] questAchievedTexts;
	String playButtonText;
	String gamesButtonText;
	String inviteButtonText;
	String meLabel;
	// These two start as empty strings, so a read before loadStrings gets "" rather than null. The
	// other static String fields stay null until then.
	public static String storyIf1Text="",storyIf2Text="";
	 String choiceOneText;
	 static String connectFbText1,connectFbText2;
	 public static String removeAdsText1,removeAdsText2;
	 public static String  fbFirstLevelTitle, fbFirstLevelCaption,newAchievementText,clickToPlayText;
	 public static String fbLevelAchieveTitle,fbLevelAchieveDesc,fbTotalAchieveTitle,fbTotalAchieveDesc,fbFirstLevelDesc;
	 public static String updateText,likeText,rateExpText,inviteFriendsText,shareGameText,updateAvailText;
	 public static String achievementsText;
	 // Fixed at 6 slots. The settings loop in loadStrings writes settingsMenu.optionCount entries,
	 // so that count must not exceed 6.
	 public static String[] settingsTexts=new String[6];

	 // Nine slots, matching the Story0..Story8 resources read in loadStrings.
	 public static String[] storyTexts=new String[9];
	 public static String beatenText,	 acceptedFriendsText,
			 acceptedRequestText, bonusAchievedText;
	 static String scoreLabel;
	 public static String levelLabel, tapLabel, quitGameText, getBonusText;
	 public static String tapToContinueText ;
	 int langIndex;
	 String[] langFlagTexts ;
	public String packUnlockMessage;
	public String levelUnlockMessage;
	public String labelTop;
	public String labelMiddle;
	public String labelBottom;
	SettingsMenu settingsMenu;
String aboutButtonText;

	// Loads the localized UI texts from the app's string resources.
	void loadStrings(Context context){
		// Preconditions: settingsMenu, quests, questTitles and questAchievedTexts must already be
		// set, and every quests entry must be non-null. This array is reallocated on each call
		// with GameScreen.languageCount slots.
		langFlagTexts=new String[GameScreen.languageCount];
		// Every text here is looked up by name at run time. getIdentifier returns 0 for a name
		// with no string resource, and getString(0) then throws Resources.NotFoundException. A
		// missing or misspelled key therefore aborts the whole load, and any field after it stays
		// unset.
		int textIdIndex = context.getResources().getIdentifier("lang_index", "string",
                context.getPackageName());
		// The lang_index resource must hold a plain integer such as "3". Any other text makes
		// parseInt throw NumberFormatException before anything else is loaded.
		langIndex = Integer.parseInt(context.getResources()
        		.getString(textIdIndex));
                 		
    	textIdIndex = context.getResources().getIdentifier("app_name", "string",
                context.getPackageName());
		appName = context.getResources()
        		.getString(textIdIndex);

		textIdIndex = context.getResources().getIdentifier("str_FbFirstLevelTitle", "string",
                context.getPackageName());
		fbFirstLevelTitle = context.getResources()
        		.getString(textIdIndex);
		
		 textIdIndex = context.getResources().getIdentifier("str_FBFirstLevelCaption", "string",
                 context.getPackageName());
		 fbFirstLevelCaption = context.getResources()
		         		.getString(textIdIndex);
		 
		 textIdIndex = context.getResources().getIdentifier("str_NewAcheivement", "string",
                 context.getPackageName());
		 newAchievementText = context.getResources()
		         		.getString(textIdIndex);

		 textIdIndex = context.getResources().getIdentifier("click_to_play", "string",
                 context.getPackageName());
		 clickToPlayText = context.getResources()
		         		.getString(textIdIndex);
		 
		 textIdIndex = context.getResources().getIdentifier("str_FbFirstLevelDesc", "string",
                 context.getPackageName());
		 fbFirstLevelDesc = context.getResources()
		         		.getString(textIdIndex);
		 
		 textIdIndex = context.getResources().getIdentifier("str_FBLevelAchieveTitle", "string",
                 context.getPackageName());
		 fbLevelAchieveTitle = context.getResources()
		         		.getString(textIdIndex);
		 
		 textIdIndex = context.getResources().getIdentifier("str_FBTotalAchieveTitle", "string",
                 context.getPackageName());
		 fbTotalAchieveTitle = context.getResources()
		         		.getString(textIdIndex);

		 textIdIndex = context.getResources().getIdentifier("str_FBLevelAchieveDesc", "string",
                 context.getPackageName());
		 fbLevelAchieveDesc = context.getResources()
		         		.getString(textIdIndex);

		 textIdIndex = context.getResources().getIdentifier("str_FBTotalAchieveDesc", "string",
                 context.getPackageName());
		 fbTotalAchieveDesc = context.getResources()
		         		.getString(textIdIndex);

		 textIdIndex = context.getResources().getIdentifier("btn_play", "string",
                 context.getPackageName());
		 playButtonText = context.getResources()
		          		.getString(textIdIndex);
		 
		 textIdIndex = context.getResources().getIdentifier("txt_postScoreOnFb1", "string",
                 context.getPackageName());
		 postScoreFbText1 = context.getResources()
		          		.getString(textIdIndex);
		 textIdIndex = context.getResources().getIdentifier("txt_postScoreOnFb2", "string",
                 context.getPackageName());
		 postScoreFbText2 = context.getResources()
		          		.getString(textIdIndex);
		 
		 textIdIndex = context.getResources().getIdentifier("txt_update", "string",
                 context.getPackageName());
		 updateText = context.getResources()
		          		.getString(textIdIndex);
		 
		 textIdIndex = context.getResources().getIdentifier("txt_RateExp", "string",
                 context.getPackageName());
		 rateExpText = context.getResources()
		          		.getString(textIdIndex);
		 
		 textIdIndex = context.getResources().getIdentifier("txt_Like", "string",
                 context.getPackageName());
		 likeText = context.getResources()
		          		.getString(textIdIndex);
		 
		 textIdIndex = context.getResources().getIdentifier("txt_InviteFriends", "string",
                 context.getPackageName());
		 inviteFriendsText = context.getResources()
		          		.getString(textIdIndex);
		 
		 textIdIndex = context.getResources().getIdentifier("shareGame", "string",
                 context.getPackageName());
		 shareGameText = context.getResources()
		          		.getString(textIdIndex);
		 
		 textIdIndex = context.getResources().getIdentifier("btn_connect", "string",
                 context.getPackageName());
		 connectButtonText = context.getResources()
		          		.getString(textIdIndex);
		 
		 textIdIndex = context.getResources().getIdentifier("btn_share", "string",
                 context.getPackageName());
		 shareButtonText = context.getResources()
		          		.getString(textIdIndex);
		 
		 textIdIndex = context.getResources().getIdentifier("btn_games", "string",
                 context.getPackageName());
		 gamesButtonText = context.getResources()
		          		.getString(textIdIndex);
		 
		 textIdIndex = context.getResources().getIdentifier("btn_invite", "string",
                 context.getPackageName());
		 inviteButtonText = context.getResources()
		          		.getString(textIdIndex);
		 
		 textIdIndex = context.getResources().getIdentifier("connectFbText1", "string",
                 context.getPackageName());
		 connectFbText1 = context.getResources()
		          		.getString(textIdIndex);
		 
		 textIdIndex = context.getResources().getIdentifier("connectFbText2", "string",
                 context.getPackageName());
		 connectFbText2 = context.getResources()
		          		.getString(textIdIndex);
		 
		 textIdIndex = context.getResources().getIdentifier("RemoveAdsText1", "string",
                 context.getPackageName());
		 removeAdsText1 = context.getResources()
		          		.getString(textIdIndex);
		 
		 textIdIndex = context.getResources().getIdentifier("RemoveAdsText2", "string",
                 context.getPackageName());
		 removeAdsText2 = context.getResources()
		          		.getString(textIdIndex);
		 
		 
		 textIdIndex = context.getResources().getIdentifier("score_txt", "string",
                 context.getPackageName());
		 scoreLabel = context.getResources()
		          		.getString(textIdIndex);
		 
		 textIdIndex = context.getResources().getIdentifier("level_txt", "string",
                 context.getPackageName());
		 levelLabel = context.getResources()
		          		.getString(textIdIndex);
		 
		 textIdIndex = context.getResources().getIdentifier("tap_to_play_txt", "string",
                 context.getPackageName());
		 tapLabel = context.getResources()
		          		.getString(textIdIndex);
		 
		 textIdIndex = context.getResources().getIdentifier("quit_game_txt", "string",
                 context.getPackageName());
		 quitGameText = context.getResources()
		          		.getString(textIdIndex);
		 
		 textIdIndex = context.getResources().getIdentifier("get_bonus_txt", "string",
                 context.getPackageName());
		 getBonusText = context.getResources()
		          		.getString(textIdIndex);
		 
		 textIdIndex = context.getResources().getIdentifier("tap_to_continue_txt", "string",
                 context.getPackageName());
		 tapToContinueText = context.getResources()
		          		.getString(textIdIndex);
		 
		 textIdIndex = context.getResources().getIdentifier("btn_about", "string",
                 context.getPackageName());
		 aboutButtonText = context.getResources()
		          		.getString(textIdIndex);
		 
		 // The help button resource lands in choiceOneText.
		 textIdIndex = context.getResources().getIdentifier("btn_help", "string",
                 context.getPackageName());
		 choiceOneText = context.getResources()
		          		.getString(textIdIndex);
		 
		 textIdIndex = context.getResources().getIdentifier("txt_me", "string",
                 context.getPackageName());
		 meLabel = context.getResources()
		          		.getString(textIdIndex);
		 
		 textIdIndex = context.getResources().getIdentifier("btn_skip", "string",
                 context.getPackageName());
		 skipButtonText = context.getResources()
		          		.getString(textIdIndex);
		 
		 textIdIndex = context.getResources().getIdentifier("txt_tap_for_meaning", "string",
                 context.getPackageName());
		 tapForMeaningText = context.getResources()
		          		.getString(textIdIndex);
		 textIdIndex = context.getResources().getIdentifier("RateUs", "string",
                 context.getPackageName());
		 rateUsText = context.getResources()
		          		.getString(textIdIndex);
		 
		 textIdIndex = context.getResources().getIdentifier("RatedAlready", "string",
                 context.getPackageName());
		 ratedAlreadyText = context.getResources()
		          		.getString(textIdIndex);
		 
		 textIdIndex = context.getResources().getIdentifier("RateNow", "string",
                 context.getPackageName());
		 rateNowText = context.getResources()
		          		.getString(textIdIndex);
		 
		 textIdIndex = context.getResources().getIdentifier("StoryIF1", "string",
                 context.getPackageName());
		 storyIf1Text = context.getResources()
		          		.getString(textIdIndex);
		 
		 textIdIndex = context.getResources().getIdentifier("StoryIF2", "string",
                 context.getPackageName());
		 storyIf2Text = context.getResources()
		          		.getString(textIdIndex);
		 
		 // The order differs from the field names: labelTop gets Packs, labelBottom gets Quests,
		 // and labelMiddle gets Social.
		 textIdIndex = context.getResources().getIdentifier("txt_Packs", "string",
                 context.getPackageName());
		 labelTop = context.getResources()
		          		.getString(textIdIndex);
		 textIdIndex = context.getResources().getIdentifier("txt_Quests", "string",
                 context.getPackageName());
		 labelBottom = context.getResources()
		          		.getString(textIdIndex);
		 textIdIndex = context.getResources().getIdentifier("txt_Social", "string",
                 context.getPackageName());
		 labelMiddle = context.getResources()
		          		.getString(textIdIndex);
		  
		 textIdIndex = context.getResources().getIdentifier("txt_Achivements", "string",
                 context.getPackageName());
		 achievementsText = context.getResources()
		          		.getString(textIdIndex);
		 
		 textIdIndex = context.getResources().getIdentifier("txt_updateAvail", "string",
                 context.getPackageName());
		 updateAvailText = context.getResources()
		          		.getString(textIdIndex);
		 textIdIndex = context.getResources().getIdentifier("txt_UnlockPackToast", "string",
                 context.getPackageName());
		 packUnlockMessage = context.getResources()
		          		.getString(textIdIndex);
		 textIdIndex = context.getResources().getIdentifier("txt_UnlockLevelToast", "string",
                 context.getPackageName());
		 levelUnlockMessage = context.getResources()
		          		.getString(textIdIndex);

		 textIdIndex = context.getResources().getIdentifier("txt_beaten", "string",
                 context.getPackageName());
		 beatenText = context.getResources()
		          		.getString(textIdIndex);

		 textIdIndex = context.getResources().getIdentifier("txt_acceptedFriends", "string",
                 context.getPackageName());
		 acceptedFriendsText = context.getResources()
		          		.getString(textIdIndex);
		 
		 textIdIndex = context.getResources().getIdentifier("txt_acceptedRequest", "string",
                 context.getPackageName());
		 acceptedRequestText = context.getResources()
		          		.getString(textIdIndex);
		 
		 textIdIndex = context.getResources().getIdentifier("txt_BonusAchived", "string",
                 context.getPackageName());
		 bonusAchievedText = context.getResources()
		          		.getString(textIdIndex);
		 // Keys run settings0..settings(optionCount-1). For example, an optionCount of 4 reads
		 // settings0 to settings3 and leaves slots 4 and 5 as they were.
		 for(int i=0;i< settingsMenu.optionCount;i++){
			 textIdIndex = context.getResources().getIdentifier("settings"+i, "string",
	                 context.getPackageName());
			 settingsTexts[i]=new String();
			 settingsTexts[i] = context.getResources()
			          		.getString(textIdIndex);
		 }
		 // Titles and achieved texts are both indexed by quest position. Quest i needs both
		 // txt_quest_Title<i> and txt_quest_Achieved<i> to exist.
		 for(int i=0;i< quests.length;i++){
			 textIdIndex = context.getResources().getIdentifier("txt_quest_Title"+i, "string",
	                 context.getPackageName());
			 questTitles[i]=new String();
			 questTitles[i] = context.getResources()
			          		.getString(textIdIndex);
			 
		 }
		 for(int i=0;i< quests.length;i++){
			 textIdIndex = context.getResources().getIdentifier("txt_quest_Achieved"+i, "string",
	                 context.getPackageName());
			 questAchievedTexts[i]=new String();
			 questAchievedTexts[i] = context.getResources()
			          		.getString(textIdIndex);
		 }
		 // The bound 9 is tied to the length of storyTexts. Changing one without the other either
		 // skips resources or overruns the array.
		 for(int i=0;i< 9;i++){
			 textIdIndex = context.getResources().getIdentifier("Story"+i, "string",
	                 context.getPackageName());
			 storyTexts[i]=new String();
			 storyTexts[i] = context.getResources()
			          		.getString(textIdIndex);
		 }
		 // Reads langFlagText0 up to langFlagText(languageCount-1). This fills exactly the array
		 // allocated at the top of the method.
		 for(int i=0;i< GameScreen.languageCount;i++){
			 textIdIndex = context.getResources().getIdentifier("langFlagText"+i, "string",
	                 context.getPackageName());
			 langFlagTexts[i]=new String();
			 langFlagTexts[i] = context.getResources()
			          		.getString(textIdIndex);
		 }
		 // Hand the loaded quest texts over to the quest entries
		 for(int i=0;i< quests.length;i++){
			 // This step must follow both quest loops. The title goes into format and the achieved
			 // text into key.
			 quests[i].format=questTitles[i];
			 quests[i].key=questAchievedTexts[i];
	 
		 }
}
  
	
	   public static void setUnlockLevel(int unlockLevel ) 
	    {
		   // The parameter shadows the static field, so the class name is required. A bare
		   // unlockLevel = unlockLevel would only reassign the parameter.
		   PackManager.unlockLevel =unlockLevel; 
	    } 
  
  
	    public static int getUnlockLevel()  
	    {
	        return unlockLevel;
	    }
	    
public static void setLevelProgress(int levelProgress1) {
	levelProgress = levelProgress1;
}

public static int getLevelProgress() {
	return levelProgress;
}


// This returns earnedStars, so the quest count and earnedStars are the same value. Nothing in this
// class assigns earnedStars.
public static int getQuestCount() {
return earnedStars;
}

// This returns availableStars; no separate pack counter exists. Nothing in this class assigns
// availableStars.
public static int getPackCount() {
	return availableStars;
}

public static int getAchievementCount() {
	return achievementCount;
}

// The score value is stored in activeTab, so setting a score also changes activeTab, and
// getScoreValue reads activeTab back.
public static void setScoreValue(int scoreValue1) {
	activeTab = scoreValue1;
}

public static int getScoreValue() {
	return activeTab;
}

public static void setBonusCount(int bonusCount1) {
	bonusCount = bonusCount1;
}

public static int getBonusCount() {
	return bonusCount;
}
}
