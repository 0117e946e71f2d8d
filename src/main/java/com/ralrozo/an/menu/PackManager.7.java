package com.ralrozo.an.menu;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import com.ralrozo.commonlibrary.BitmapCache;
import com.ralrozo.commonlibrary.TextDrawer;
import com.ralrozo.an.widget.FloatRect;
import com.ralrozo.an.widget.IntRect;
import com.ralrozo.an.widget.ItemInfo;

import java.io.BufferedReader;
import java.io.IOException;

/**
 * Holds the menu layout read from a pack config: sprite frames, positions and text styles. In the
 * IntRect fields filled from a file name, left keeps a drawable resource id, not a coordinate.
 */
@SuppressLint({"DefaultLocale", "SdCardPath"})
public class PackManager{
	// Static fields are shared by every PackManager, and each readConfig call overwrites them for
	// all instances.
	public static int currentPack;
	static Rect listBounds;
	static Rect footerRect2;
	static TextDrawer scoreText;
	public static TextDrawer exitTextSmall;
	static int levelRowHeight;
	static int cellHeight;
	static int listRowHeight;
	public static boolean adEnabled;
	public static boolean hasAvatarColors;
	public static boolean hintButtonEnabled;
	public static boolean compactLayout;
	public static IntRect bgSprite = new IntRect();
	static IntRect barBox = new IntRect();
	static FloatRect startRect = new FloatRect();
	static FloatRect endRect = new FloatRect();
	TextDrawer settingsDialogText;
	TextDrawer playAgainText;
	int headerHeight;
	int footerHeight;
	TextDrawer settingsButtonText;
	TextDrawer replayText;
	TextDrawer levelLabelText;
	TextDrawer nextLevelText;
	TextDrawer continueText;
	TextDrawer settingsLabelText;
	TextDrawer cancelText;
	TextDrawer settingsLabelLargeText;
	TextDrawer adButtonText;
	TextDrawer nextText;
	TextDrawer exitText;
	BlinkingText hintBlinkText;
	BlinkingText hintBlinkTextAlt;
	BlinkingText okText;
	TextDrawer shareText;
	BlinkingText hintButtonText;
	TextDrawer itemLabelText;
	TextDrawer itemLabelSmallText;
	TextDrawer itemLabelAltText;
	int bonusX;
	int bonusY;
	int colorIndexA;
	int maxLevel;
	int alphaA;
	int gridCols;
	int bounceAmplitudeX;
	int bounceAmplitudeY;
	int heartOffsetX;
	int heartOffsetY;
	int timerX;
	int dotOffset;
	int counterX;
	int counterY;
	int labelWidth;
	int dialogIndex;
	int introStep;
	int checkX;
	int barX;
	int barOffsetY;
	int levelLabelX;
	int levelLabelY;
	int colC;
	int colD;
	int rankX;
	int rankY;
	int colA;
	int colB;
	int fontSize;
	int colorIndexB;
	int levelTextX;
	int levelTextY;
	int cardX;
	int cardOffsetY;
	int pointsX;
	int pointsY;
	int gridColumns;
	int gridRows;
	int hudWidth;
	int hudHeight;
	float lastLabelSize;
	boolean hasIntro;
	boolean hasHints;
	int avatarCount;
	IntTriple[] avatarColors;
	private int alphaB;
	private int alphaC;
	IntRect coinSprite = new IntRect();
	IntRect gemSprite = new IntRect();
	IntRect moreGamesSprite = new IntRect();
	IntRect heartSprite = new IntRect();
	IntRect bounceRect = new IntRect();
	IntRect arrowSprite = new IntRect();
	IntRect extraRect = new IntRect();
	IntRect arrowRect = new IntRect();
	IntRect alignSprite = new IntRect();
	IntRect borderSprite = new IntRect();
	IntRect coinSprite2 = new IntRect();
	IntRect markerSprite = new IntRect();
	IntRect starSprite = new IntRect();
	IntRect bannerSprite = new IntRect();
	IntRect pageSprite = new IntRect();
	IntRect buttonSprite = new IntRect();
	IntRect badgeSprite = new IntRect();
	IntRect bonusSprite = new IntRect();
	IntRect flagSprite = new IntRect();
	IntRect achievementSprite = new IntRect();
	IntRect friendRect = new IntRect();
	IntRect friendButtonSprite = new IntRect();
	IntRect backgroundSprite = new IntRect();
	IntRect border = new IntRect();
	IntRect cardSprite = new IntRect();
	IntRect footerRect = new IntRect();
	IntRect chipSprite = new IntRect();
	IntRect levelCellAltSprite = new IntRect();
	IntRect footer = new IntRect();
	IntRect adButtonSprite = new IntRect();
	public boolean hasPalette = false;
	SettingsMenu settings;

	// Reads the pack layout as one entry per significant line, in a fixed order, with fields
	// separated by "~". The rest of the reader is then handed to the settings menu. Drawable names
	// are resolved in this context's package.
	public void readConfig(BufferedReader reader, Context context)
	{
		// split takes a regular expression, but "~" has no special meaning there, so lines are
		// split on the literal character.
		String delimiter = new String("~");
		try {
			// Each entry is the next non-blank line that does not start with "//", split on '~'.
			String metaLine;
			// Only lines that begin with "//" in the first column are skipped. The line is not
			// trimmed before that test, so an indented "//" line is read as an entry. If the
			// stream ends before a non-blank entry is found, metaLine stays null and the split
			// below throws NullPointerException, which the IOException handler does not catch.
			while((metaLine = reader.readLine()) != null){if(metaLine.trim().length()!=0 && !metaLine.startsWith("//")) break;}
			// Entries are positional. Every entry below must be present in exactly this order,
			// including those whose leading flag is false, because each one consumes one line.
			// String.split drops trailing empty fields, so a line ending in "~" yields fewer
			// tokens, and reading past the end throws ArrayIndexOutOfBoundsException.
			String[] tokens = metaLine.split(delimiter);
			// The first field must contain a '.': "name.png" becomes "name" before lookup, while a
			// name with no dot gives indexOf -1 and substring throws. getIdentifier returns 0 when
			// no drawable has that name.
			bannerSprite.left = context.getResources().getIdentifier( tokens[0].substring(0, tokens[0].indexOf('.')), "drawable", context.getPackageName());
			bannerSprite.top=Integer.parseInt(tokens[1]);
			bannerSprite.right=Integer.parseInt(tokens[2]);
			bannerSprite.bottom=Integer.parseInt(tokens[3]);
			bannerSprite.spacing=Integer.parseInt(tokens[4]);
			while((metaLine = reader.readLine()) != null){if(metaLine.trim().length()!=0 && !metaLine.startsWith("//")) break;}
			tokens = metaLine.split(delimiter);
			bgSprite.left = context.getResources().getIdentifier( tokens[0].substring(0, tokens[0].indexOf('.')), "drawable", context.getPackageName());
			bgSprite.top=Integer.parseInt(tokens[1]);
			bgSprite.right=Integer.parseInt(tokens[2]);
			bgSprite.bottom=Integer.parseInt(tokens[3]);
			bgSprite.spacing=Integer.parseInt(tokens[4]);
			while((metaLine = reader.readLine()) != null){if(metaLine.trim().length()!=0 && !metaLine.startsWith("//")) break;}
			tokens = metaLine.split(delimiter);
			achievementSprite.left = context.getResources().getIdentifier( tokens[0].substring(0, tokens[0].indexOf('.')), "drawable", context.getPackageName());
			achievementSprite.top=Integer.parseInt(tokens[1]);
			achievementSprite.right=Integer.parseInt(tokens[2]);
			achievementSprite.bottom=Integer.parseInt(tokens[3]);
			achievementSprite.spacing=Integer.parseInt(tokens[4]);
			while((metaLine = reader.readLine()) != null){if(metaLine.trim().length()!=0 && !metaLine.startsWith("//")) break;}
			tokens = metaLine.split(delimiter);
			friendButtonSprite.left = context.getResources().getIdentifier( tokens[0].substring(0, tokens[0].indexOf('.')), "drawable", context.getPackageName());
			friendButtonSprite.top=Integer.parseInt(tokens[1]);
			friendButtonSprite.right=Integer.parseInt(tokens[2]);
			friendButtonSprite.bottom=Integer.parseInt(tokens[3]);
			friendButtonSprite.spacing=Integer.parseInt(tokens[4]);
			while((metaLine = reader.readLine()) != null){if(metaLine.trim().length()!=0 && !metaLine.startsWith("//")) break;}
			tokens = metaLine.split(delimiter);
			// labelWidth read here also sets the size of settingsLabelLargeText further down.
			counterX=Integer.parseInt(tokens[0]);
			counterY=Integer.parseInt(tokens[1]);
			labelWidth=Integer.parseInt(tokens[2]);
			while((metaLine = reader.readLine()) != null){if(metaLine.trim().length()!=0 && !metaLine.startsWith("//")) break;}
			tokens = metaLine.split(delimiter);
			boolean currentBool=Boolean.parseBoolean(tokens[0]);
			if(currentBool){
				// The value is stored in LabelSettings before the flag is set there.
				LabelSettings.itemLabelValue=Integer.parseInt(tokens[1]);
				LabelSettings.setItemLabelEnabled(currentBool);
				// Every text style shares one ten-field layout: label, integer size, r, g, b of an
				// opaque colour, a float, then a, r, g, b of a second colour. Here those fields
				// start at token 2, after the flag and the value.
				ItemInfo info = new ItemInfo();
				int cindx = 2;
				info.label=tokens[cindx++];
				// The size is read with parseInt, so "24.5" in the file throws
				// NumberFormatException, while the float field after the colour accepts it.
				info.weight=Integer.parseInt(tokens[cindx++]);
				int r,g,b,a;
				r= Integer.parseInt(tokens[cindx++]);
				g= Integer.parseInt(tokens[cindx++]);
				b= Integer.parseInt(tokens[cindx++]);
				// Color.rgb sets alpha to 255 and does not clamp, so each component must be 0 to
				// 255 or it spills into the neighbouring channel.
				info.count=Color.rgb(r, g, b);
				info.ratio=Float.parseFloat(tokens[cindx++]);
				a= Integer.parseInt(tokens[cindx++]);
				r= Integer.parseInt(tokens[cindx++]);
				g= Integer.parseInt(tokens[cindx++]);
				b= Integer.parseInt(tokens[cindx++]);
				// The text entries below test the alpha of this colour, and a zero alpha turns the
				// stroke off.
				info.index=Color.argb(a, r, g, b);
				itemLabelText = new TextDrawer(context, info.label, info.weight, info.count, info.ratio, info.index, 1);
				// One size smaller than the entry, so a size of 24 gives 23.
				itemLabelSmallText = new TextDrawer(context, info.label, info.weight-1.0F, info.count, info.ratio, info.index, 1);
				// Built with the same arguments as itemLabelText.
				itemLabelAltText = new TextDrawer(context, info.label, info.weight,info.count, info.ratio, info.index, 1);
			}
			while((metaLine = reader.readLine()) != null){if(metaLine.trim().length()!=0 && !metaLine.startsWith("//")) break;}
			tokens = metaLine.split(delimiter);
			// When false, currentPack keeps its earlier static value and the second field is not
			// read.
			currentBool=Boolean.parseBoolean(tokens[0]);
			if(currentBool){
				LabelSettings.setLevelLabelEnabled(currentBool);
				currentPack=Integer.parseInt(tokens[1]);
			}
			while((metaLine = reader.readLine()) != null){if(metaLine.trim().length()!=0 && !metaLine.startsWith("//")) break;}
			tokens = metaLine.split(delimiter);
			// extraRect has no drawable. Its bottom and spacing are reused by the card, grid tab
			// and list tab sprites further down.
			extraRect.top=Integer.parseInt(tokens[0]);
			extraRect.right=Integer.parseInt(tokens[1]);
			extraRect.bottom=Integer.parseInt(tokens[2]);
			extraRect.spacing=Integer.parseInt(tokens[3]);
			while((metaLine = reader.readLine()) != null){if(metaLine.trim().length()!=0 && !metaLine.startsWith("//")) break;}
			tokens = metaLine.split(delimiter);
			borderSprite.top=Integer.parseInt(tokens[0]);
			borderSprite.right=Integer.parseInt(tokens[1]);
			borderSprite.bottom=Integer.parseInt(tokens[2]);
			borderSprite.spacing=Integer.parseInt(tokens[3]);
			// The last four fields are floats, unlike the four integers before them.
			borderBounds.left = Float.parseFloat(tokens[4]);
			borderBounds.top = Float.parseFloat(tokens[5]);
			borderBounds.right = Float.parseFloat(tokens[6]);
			borderBounds.bottom = Float.parseFloat(tokens[7]);
			while((metaLine = reader.readLine()) != null){if(metaLine.trim().length()!=0 && !metaLine.startsWith("//")) break;}
			tokens = metaLine.split(delimiter);
			coinSprite2.top=Integer.parseInt(tokens[0]);
			coinSprite2.right=Integer.parseInt(tokens[1]);
			coinSprite2.bottom=Integer.parseInt(tokens[2]);
			coinSprite2.spacing=Integer.parseInt(tokens[3]);
			continueBounds.left = Float.parseFloat(tokens[4]);
			continueBounds.top = Float.parseFloat(tokens[5]);
			continueBounds.right = Float.parseFloat(tokens[6]);
			continueBounds.bottom = Float.parseFloat(tokens[7]);
			while((metaLine = reader.readLine()) != null){if(metaLine.trim().length()!=0 && !metaLine.startsWith("//")) break;}
			tokens = metaLine.split(delimiter);
			markerSprite.top=Integer.parseInt(tokens[0]);
			markerSprite.right=Integer.parseInt(tokens[1]);
			markerSprite.bottom=Integer.parseInt(tokens[2]);
			markerSprite.spacing=Integer.parseInt(tokens[3]);
			nextBounds.left = Float.parseFloat(tokens[4]);
			nextBounds.top = Float.parseFloat(tokens[5]);
			nextBounds.right = Float.parseFloat(tokens[6]);
			nextBounds.bottom = Float.parseFloat(tokens[7]);
			while((metaLine = reader.readLine()) != null){if(metaLine.trim().length()!=0 && !metaLine.startsWith("//")) break;}
			tokens = metaLine.split(delimiter);
			starSprite.top=Integer.parseInt(tokens[0]);
			starSprite.right=Integer.parseInt(tokens[1]);
			starSprite.bottom=Integer.parseInt(tokens[2]);
			starSprite.spacing=Integer.parseInt(tokens[3]);
			starBounds.left = Float.parseFloat(tokens[4]);
			starBounds.top = Float.parseFloat(tokens[5]);
			starBounds.right = Float.parseFloat(tokens[6]);
			starBounds.bottom = Float.parseFloat(tokens[7]);
			while((metaLine = reader.readLine()) != null){if(metaLine.trim().length()!=0 && !metaLine.startsWith("//")) break;}
			tokens = metaLine.split(delimiter);
			// adEnabled is assigned again by the next two entries. Once parsing ends it holds the
			// third flag, not this one. Each of the three blocks is guarded only by the flag on
			// its own line.
			adEnabled=Boolean.parseBoolean(tokens[0]);
			if(adEnabled){
				adButtonRect.left=Integer.parseInt(tokens[1]);
				adButtonRect.top=Integer.parseInt(tokens[2]);
				adButtonRect.right=Integer.parseInt(tokens[3]);
				adButtonRect.bottom=Integer.parseInt(tokens[4]);
				adButtonSprite.left = context.getResources().getIdentifier( tokens[5].substring(0, tokens[5].indexOf('.')), "drawable", context.getPackageName());
				adButtonSprite.top=Integer.parseInt(tokens[6]);
				adButtonSprite.right=Integer.parseInt(tokens[7]);
				adButtonSprite.bottom=Integer.parseInt(tokens[8]);
				adButtonSprite.spacing=Integer.parseInt(tokens[9]);
				adButtonSecondSprite.left = context.getResources().getIdentifier( tokens[10].substring(0, tokens[10].indexOf('.')), "drawable", context.getPackageName());
				adButtonSecondSprite.top=Integer.parseInt(tokens[11]);
				adButtonSecondSprite.right=Integer.parseInt(tokens[12]);
				adButtonSecondSprite.bottom=Integer.parseInt(tokens[13]);
				adButtonSecondSprite.spacing=Integer.parseInt(tokens[14]);
				// These write into the shared AdBanner instance, so the values do not belong to
				// this PackManager alone.
				AdBanner.getInstance().textLeft=Integer.parseInt(tokens[15]);
				AdBanner.getInstance().textTop=Integer.parseInt(tokens[16]);
				AdBanner.getInstance().textRight=Integer.parseInt(tokens[17]);
				AdBanner.getInstance().textBottom=Integer.parseInt(tokens[18]);
			}
			while((metaLine = reader.readLine()) != null){if(metaLine.trim().length()!=0 && !metaLine.startsWith("//")) break;}
			tokens = metaLine.split(delimiter);
			// This reuses the same field and overwrites the ad button flag read one entry earlier.
			adEnabled=Boolean.parseBoolean(tokens[0]);
			if(adEnabled){
				ItemInfo info = new ItemInfo();
				// Fields start at index 1, right after the flag; this entry has no value field.
				int cindx = 1;
				info.label=tokens[cindx++];
				info.weight=Integer.parseInt(tokens[cindx++]);
				int r,g,b,a;
				r= Integer.parseInt(tokens[cindx++]);
				g= Integer.parseInt(tokens[cindx++]);
				b= Integer.parseInt(tokens[cindx++]);
				info.count=Color.rgb(r, g, b);
				info.ratio=Float.parseFloat(tokens[cindx++]);
				a= Integer.parseInt(tokens[cindx++]);
				r= Integer.parseInt(tokens[cindx++]);
				g= Integer.parseInt(tokens[cindx++]);
				b= Integer.parseInt(tokens[cindx++]);
				info.index=Color.argb(a, r, g, b);
				AdBanner.getInstance().labelText = new TextDrawer(context, info.label, info.weight, info.count, info.ratio, info.index, 1);
				// A transparent second colour disables the stroke, and every text entry below
				// repeats this check.
				if(Color.alpha(info.index)==0) AdBanner.getInstance().labelText.setStrokeEnabled(false);
				// lastLabelSize changes only when this entry's flag is true.
				lastLabelSize=info.weight;
			}
			while((metaLine = reader.readLine()) != null){if(metaLine.trim().length()!=0 && !metaLine.startsWith("//")) break;}
			tokens = metaLine.split(delimiter);
			// This overwrites adEnabled a second time, and this value is the one left in the field
			// after readConfig.
			adEnabled=Boolean.parseBoolean(tokens[0]);
			if(adEnabled){
				ItemInfo info = new ItemInfo();
				int cindx = 1;
				info.label=tokens[cindx++];
				info.weight=Integer.parseInt(tokens[cindx++]);
				int r,g,b,a;
				r= Integer.parseInt(tokens[cindx++]);
				g= Integer.parseInt(tokens[cindx++]);
				b= Integer.parseInt(tokens[cindx++]);
				info.count=Color.rgb(r, g, b);
				info.ratio=Float.parseFloat(tokens[cindx++]);
				a= Integer.parseInt(tokens[cindx++]);
				r= Integer.parseInt(tokens[cindx++]);
				g= Integer.parseInt(tokens[cindx++]);
				b= Integer.parseInt(tokens[cindx++]);
				info.index=Color.argb(a, r, g, b);
				AdBanner.getInstance().smallLabelText= new TextDrawer(context, info.label, info.weight, info.count, info.ratio, info.index, 1);
			}
			while((metaLine = reader.readLine()) != null){if(metaLine.trim().length()!=0 && !metaLine.startsWith("//")) break;}
			tokens = metaLine.split(delimiter);
			resumeBadgeSprite.left = context.getResources().getIdentifier( tokens[0].substring(0, tokens[0].indexOf('.')), "drawable", context.getPackageName());
			resumeBadgeSprite.top=Integer.parseInt(tokens[1]);
			resumeBadgeSprite.right=Integer.parseInt(tokens[2]);
			resumeBadgeSprite.bottom=Integer.parseInt(tokens[3]);
			resumeBadgeSprite.spacing=Integer.parseInt(tokens[4]);
			while((metaLine = reader.readLine()) != null){if(metaLine.trim().length()!=0 && !metaLine.startsWith("//")) break;}
			tokens = metaLine.split(delimiter);
			hintButtonEnabled=Boolean.parseBoolean(tokens[0]);
			if(hintButtonEnabled){
				hintButtonRect.left=Integer.parseInt(tokens[1]);
				hintButtonRect.top=Integer.parseInt(tokens[2]);
				hintButtonRect.right=Integer.parseInt(tokens[3]);
				hintButtonRect.bottom=Integer.parseInt(tokens[4]);
				// Tokens 5 and 6 are two drawable names. The geometry in tokens 7 to 10 is read
				// once and copied to the left dial below, so both images share one frame size.
				dialRightRect.left = context.getResources().getIdentifier( tokens[5].substring(0, tokens[5].indexOf('.')), "drawable", context.getPackageName());
				dialLeftRect.left = context.getResources().getIdentifier( tokens[6].substring(0, tokens[6].indexOf('.')), "drawable", context.getPackageName());
				dialRightRect.top=Integer.parseInt(tokens[7]);
				dialRightRect.right=Integer.parseInt(tokens[8]);
				dialRightRect.bottom=Integer.parseInt(tokens[9]);
				dialRightRect.spacing=Integer.parseInt(tokens[10]);
				dialLeftRect.top=dialRightRect.top;
				dialLeftRect.right=dialRightRect.right;
				dialLeftRect.bottom=dialRightRect.bottom;
				dialLeftRect.spacing=dialRightRect.spacing;
			}
			
			while((metaLine = reader.readLine()) != null){if(metaLine.trim().length()!=0 && !metaLine.startsWith("//")) break;}
			tokens = metaLine.split(delimiter);
			hasIntro=Boolean.parseBoolean(tokens[0]);
			while((metaLine = reader.readLine()) != null){if(metaLine.trim().length()!=0 && !metaLine.startsWith("//")) break;}
			tokens = metaLine.split(delimiter);
			hasHints=Boolean.parseBoolean(tokens[0]);	
			// When false, the rest of the line is ignored, and timerX, dotOffset and both blinking
			// texts keep their previous values.
			if(hasHints){
				timerX=Integer.parseInt(tokens[1]);
				dotOffset=Integer.parseInt(tokens[2]);
				ItemInfo info = new ItemInfo();
				int cindx = 3;
				info.label=tokens[cindx++];
				info.weight=Integer.parseInt(tokens[cindx++]);
				int r,g,b,a;
				r= Integer.parseInt(tokens[cindx++]);
				g= Integer.parseInt(tokens[cindx++]);
				b= Integer.parseInt(tokens[cindx++]);
				info.count=Color.rgb(r, g, b);
				info.ratio=Float.parseFloat(tokens[cindx++]);
				a= Integer.parseInt(tokens[cindx++]);
				r= Integer.parseInt(tokens[cindx++]);
				g= Integer.parseInt(tokens[cindx++]);
				b= Integer.parseInt(tokens[cindx++]);
				info.index=Color.argb(a, r, g, b);
				// The two instances differ only in the last constructor argument, 1 versus 2.
				hintBlinkText = new BlinkingText(context, info.label, info.weight, info.count, info.ratio, info.index, 1);
				hintBlinkTextAlt = new BlinkingText(context, info.label, info.weight, info.count, info.ratio, info.index, 2);
				if(Color.alpha(info.index)==0) hintBlinkText.setStrokeEnabled(false);
				// Both hint texts get the same two blink colours and the same 250 interval
				// argument.
				hintBlinkText.setBlink(Color.rgb(113, 213, 255), Color.YELLOW, 250L);
				if(Color.alpha(info.index)==0) hintBlinkTextAlt.setStrokeEnabled(false);
				hintBlinkTextAlt.setBlink(Color.rgb(113, 213, 255), Color.YELLOW, 250L);
			}
			while((metaLine = reader.readLine()) != null){if(metaLine.trim().length()!=0 && !metaLine.startsWith("//")) break;}
			tokens = metaLine.split(delimiter);
			introStep=Integer.parseInt(tokens[0]);
			// This is the second field of the same line as introStep.
			compactLayout=Boolean.parseBoolean(tokens[1]);	
			while((metaLine = reader.readLine()) != null){if(metaLine.trim().length()!=0 && !metaLine.startsWith("//")) break;}
			tokens = metaLine.split(delimiter);
			maxLevel=Integer.parseInt(tokens[0]);
			while((metaLine = reader.readLine()) != null){if(metaLine.trim().length()!=0 && !metaLine.startsWith("//")) break;}
			tokens = metaLine.split(delimiter);
			cardSprite.left = context.getResources().getIdentifier( tokens[0].substring(0, tokens[0].indexOf('.')), "drawable", context.getPackageName());
			packTabRect.left=Integer.parseInt(tokens[1]);
			packTabRect.top=Integer.parseInt(tokens[2]);
			packTabRect.right=Integer.parseInt(tokens[3]);
			packTabRect.bottom=Integer.parseInt(tokens[4]);
			// cardSprite takes bottom and spacing from extraRect, so the extraRect entry must come
			// earlier in the file. top and right are not set by this method.
			cardSprite.bottom=extraRect.bottom;
			cardSprite.spacing=extraRect.spacing;
			while((metaLine = reader.readLine()) != null){if(metaLine.trim().length()!=0 && !metaLine.startsWith("//")) break;}
			tokens = metaLine.split(delimiter);
			pageSprite.left = context.getResources().getIdentifier( tokens[0].substring(0, tokens[0].indexOf('.')), "drawable", context.getPackageName());
			// This entry has no top or right; its fields are name, bottom, spacing and
			// headerHeight.
			pageSprite.bottom=Integer.parseInt(tokens[1]);
			pageSprite.spacing=Integer.parseInt(tokens[2]);
			headerHeight=Integer.parseInt(tokens[3]);
			while((metaLine = reader.readLine()) != null){if(metaLine.trim().length()!=0 && !metaLine.startsWith("//")) break;}
			tokens = metaLine.split(delimiter);
			levelCellSprite.left = context.getResources().getIdentifier( tokens[0].substring(0, tokens[0].indexOf('.')), "drawable", context.getPackageName());
			levelCellSprite.top=Integer.parseInt(tokens[1]);
			levelCellSprite.right=Integer.parseInt(tokens[2]);
			levelCellSprite.bottom=Integer.parseInt(tokens[3]);
			levelCellSprite.spacing=Integer.parseInt(tokens[4]);
			while((metaLine = reader.readLine()) != null){if(metaLine.trim().length()!=0 && !metaLine.startsWith("//")) break;}
			tokens = metaLine.split(delimiter);
			bonusIconRect.left = context.getResources().getIdentifier( tokens[0].substring(0, tokens[0].indexOf('.')), "drawable", context.getPackageName());
			bonusIconRect.top=Integer.parseInt(tokens[1]);
			bonusIconRect.right=Integer.parseInt(tokens[2]);
			bonusIconRect.bottom=Integer.parseInt(tokens[3]);
			bonusIconRect.spacing=Integer.parseInt(tokens[4]);
			while((metaLine = reader.readLine()) != null){if(metaLine.trim().length()!=0 && !metaLine.startsWith("//")) break;}
			tokens = metaLine.split(delimiter);
			buttonSprite.left = context.getResources().getIdentifier( tokens[0].substring(0, tokens[0].indexOf('.')), "drawable", context.getPackageName());
			buttonSprite.top=Integer.parseInt(tokens[1]);
			buttonSprite.right=Integer.parseInt(tokens[2]);
			buttonSprite.bottom=Integer.parseInt(tokens[3]);
			buttonSprite.spacing=Integer.parseInt(tokens[4]);
						
			while((metaLine = reader.readLine()) != null){if(metaLine.trim().length()!=0 && !metaLine.startsWith("//")) break;}
			tokens = metaLine.split(delimiter);
			levelTextX=Integer.parseInt(tokens[0]);
			levelTextY=Integer.parseInt(tokens[1]);
			cardX=Integer.parseInt(tokens[2]);
			cardOffsetY=Integer.parseInt(tokens[3]);
			pointsX=Integer.parseInt(tokens[4]);
			pointsY=Integer.parseInt(tokens[5]);
			
			while((metaLine = reader.readLine()) != null){if(metaLine.trim().length()!=0 && !metaLine.startsWith("//")) break;}
			tokens = metaLine.split(delimiter);
			barBox.left = context.getResources().getIdentifier( tokens[0].substring(0, tokens[0].indexOf('.')), "drawable", context.getPackageName());
			barBox.top=Integer.parseInt(tokens[1]);
			barBox.right=Integer.parseInt(tokens[2]);
			barBox.bottom=Integer.parseInt(tokens[3]);
			barBox.spacing=Integer.parseInt(tokens[4]);
			
			while((metaLine = reader.readLine()) != null){if(metaLine.trim().length()!=0 && !metaLine.startsWith("//")) break;}
			tokens = metaLine.split(delimiter);
			startRect.left=Float.parseFloat(tokens[0]);
			startRect.top=Float.parseFloat(tokens[1]);
			startRect.right=Float.parseFloat(tokens[2]);
			startRect.bottom=Float.parseFloat(tokens[3]);
			while((metaLine = reader.readLine()) != null){if(metaLine.trim().length()!=0 && !metaLine.startsWith("//")) break;}
			tokens = metaLine.split(delimiter);
			endRect.left=Float.parseFloat(tokens[0]);
			endRect.top=Float.parseFloat(tokens[1]);
			endRect.right=Float.parseFloat(tokens[2]);
			endRect.bottom=Float.parseFloat(tokens[3]);
			
			while((metaLine = reader.readLine()) != null){if(metaLine.trim().length()!=0 && !metaLine.startsWith("//")) break;}
			tokens = metaLine.split(delimiter);
			alphaB=Integer.parseInt(tokens[0]);
			while((metaLine = reader.readLine()) != null){if(metaLine.trim().length()!=0 && !metaLine.startsWith("//")) break;}
			tokens = metaLine.split(delimiter);
			// listBounds and footerRect2 have no initializer. They are written into here, not
			// created, so they must be assigned before readConfig runs.
			listBounds.left=Integer.parseInt(tokens[0]);
			listBounds.top=Integer.parseInt(tokens[1]);
			listBounds.right=Integer.parseInt(tokens[2]);
			listBounds.bottom=Integer.parseInt(tokens[3]);
			while((metaLine = reader.readLine()) != null){if(metaLine.trim().length()!=0 && !metaLine.startsWith("//")) break;}
			tokens = metaLine.split(delimiter);
			levelRowHeight=Integer.parseInt(tokens[0]);
			
			while((metaLine = reader.readLine()) != null){if(metaLine.trim().length()!=0 && !metaLine.startsWith("//")) break;}
			tokens = metaLine.split(delimiter);
			badgeSprite.left = context.getResources().getIdentifier( tokens[0].substring(0, tokens[0].indexOf('.')), "drawable", context.getPackageName());
			// Same shape as the page entry: name, bottom, spacing, then footerHeight.
			badgeSprite.bottom=Integer.parseInt(tokens[1]);
			badgeSprite.spacing=Integer.parseInt(tokens[2]);
			footerHeight=Integer.parseInt(tokens[3]);
			while((metaLine = reader.readLine()) != null){if(metaLine.trim().length()!=0 && !metaLine.startsWith("//")) break;}
			tokens = metaLine.split(delimiter);
			alphaC=Integer.parseInt(tokens[0]);
			
			while((metaLine = reader.readLine()) != null){if(metaLine.trim().length()!=0 && !metaLine.startsWith("//")) break;}
			tokens = metaLine.split(delimiter);
			levelLabelX=Integer.parseInt(tokens[0]);
			levelLabelY=Integer.parseInt(tokens[1]);
			rankX=Integer.parseInt(tokens[2]);
			rankY=Integer.parseInt(tokens[3]);

			while((metaLine = reader.readLine()) != null){if(metaLine.trim().length()!=0 && !metaLine.startsWith("//")) break;}
			tokens = metaLine.split(delimiter);
			colA=Integer.parseInt(tokens[0]);
			colB=Integer.parseInt(tokens[1]);
			colC=Integer.parseInt(tokens[2]);
			colD=Integer.parseInt(tokens[3]);
			
			while((metaLine = reader.readLine()) != null){if(metaLine.trim().length()!=0 && !metaLine.startsWith("//")) break;}
			tokens = metaLine.split(delimiter);
			arrowSprite.left = context.getResources().getIdentifier( tokens[0].substring(0, tokens[0].indexOf('.')), "drawable", context.getPackageName());
			arrowSprite.top=Integer.parseInt(tokens[1]);
			arrowSprite.right=Integer.parseInt(tokens[2]);
			arrowSprite.bottom=Integer.parseInt(tokens[3]);
			arrowSprite.spacing=Integer.parseInt(tokens[4]);

			while((metaLine = reader.readLine()) != null){if(metaLine.trim().length()!=0 && !metaLine.startsWith("//")) break;}
			tokens = metaLine.split(delimiter);
			footerIconRect.left = context.getResources().getIdentifier( tokens[0].substring(0, tokens[0].indexOf('.')), "drawable", context.getPackageName());
			
			while((metaLine = reader.readLine()) != null){if(metaLine.trim().length()!=0 && !metaLine.startsWith("//")) break;}
			tokens = metaLine.split(delimiter);
			cellHeight=Integer.parseInt(tokens[0]);

			while((metaLine = reader.readLine()) != null){if(metaLine.trim().length()!=0 && !metaLine.startsWith("//")) break;}
			tokens = metaLine.split(delimiter);
			footerRect2.left=Integer.parseInt(tokens[0]);
			footerRect2.top=Integer.parseInt(tokens[1]);
			footerRect2.right=Integer.parseInt(tokens[2]);
			footerRect2.bottom=Integer.parseInt(tokens[3]);

			while((metaLine = reader.readLine()) != null){if(metaLine.trim().length()!=0 && !metaLine.startsWith("//")) break;}
			tokens = metaLine.split(delimiter);
			// As in the card entry, footerRect.left gets the drawable and the four integers go to
			// gridTabRect.
			footerRect.left = context.getResources().getIdentifier( tokens[0].substring(0, tokens[0].indexOf('.')), "drawable", context.getPackageName());
			gridTabRect.left=Integer.parseInt(tokens[1]);
			gridTabRect.top=Integer.parseInt(tokens[2]);
			gridTabRect.right=Integer.parseInt(tokens[3]);
			gridTabRect.bottom=Integer.parseInt(tokens[4]);
			footerRect.bottom=extraRect.bottom;
			// spacing is the height reported by packTabRect, so the card entry that fills
			// packTabRect must come before this one.
			footerRect.spacing=packTabRect.height();
			
			while((metaLine = reader.readLine()) != null){if(metaLine.trim().length()!=0 && !metaLine.startsWith("//")) break;}
			tokens = metaLine.split(delimiter);
			bonusSprite.left = context.getResources().getIdentifier( tokens[0].substring(0, tokens[0].indexOf('.')), "drawable", context.getPackageName());
			bonusSprite.bottom=Integer.parseInt(tokens[1]);
			bonusSprite.spacing=Integer.parseInt(tokens[2]);
			checkX=Integer.parseInt(tokens[3]);

			while((metaLine = reader.readLine()) != null){if(metaLine.trim().length()!=0 && !metaLine.startsWith("//")) break;}
			tokens = metaLine.split(delimiter);
			flagSprite.left = context.getResources().getIdentifier( tokens[0].substring(0, tokens[0].indexOf('.')), "drawable", context.getPackageName());
			flagSprite.bottom=Integer.parseInt(tokens[1]);
			flagSprite.spacing=Integer.parseInt(tokens[2]);
			barX=Integer.parseInt(tokens[3]);
			barOffsetY=Integer.parseInt(tokens[4]);

			while((metaLine = reader.readLine()) != null){if(metaLine.trim().length()!=0 && !metaLine.startsWith("//")) break;}
			tokens = metaLine.split(delimiter);
			listRowHeight=Integer.parseInt(tokens[0]);
			bonusX=Integer.parseInt(tokens[1]);
			bonusY=Integer.parseInt(tokens[2]);

			while((metaLine = reader.readLine()) != null){if(metaLine.trim().length()!=0 && !metaLine.startsWith("//")) break;}
			tokens = metaLine.split(delimiter);
			fontSize=Integer.parseInt(tokens[0]);
			colorIndexA=Integer.parseInt(tokens[1]);
			// The parsed number is passed to BitmapCache.loadMissingBitmap, and its return value
			// replaces it; the raw number from the file is not kept.
			colorIndexA=BitmapCache.loadMissingBitmap(colorIndexA);
			colorIndexB=Integer.parseInt(tokens[2]);
			colorIndexB=BitmapCache.loadMissingBitmap(colorIndexB);
			
			while((metaLine = reader.readLine()) != null){if(metaLine.trim().length()!=0 && !metaLine.startsWith("//")) break;}
			tokens = metaLine.split(delimiter);
			gridColumns=Integer.parseInt(tokens[0]);
			gridRows=Integer.parseInt(tokens[1]);
			hudWidth=Integer.parseInt(tokens[2]);
			hudHeight=Integer.parseInt(tokens[3]);
			
			while((metaLine = reader.readLine()) != null){if(metaLine.trim().length()!=0 && !metaLine.startsWith("//")) break;}
			tokens = metaLine.split(delimiter);
			alphaA=Integer.parseInt(tokens[0]);			
			while((metaLine = reader.readLine()) != null){if(metaLine.trim().length()!=0 && !metaLine.startsWith("//")) break;}
			tokens = metaLine.split(delimiter);
			chipSprite.left = context.getResources().getIdentifier( tokens[0].substring(0, tokens[0].indexOf('.')), "drawable", context.getPackageName());
			// chipSprite.left gets the drawable and the four integers go to listTabRect, as in the
			// card and grid tab entries.
			listTabRect.left=Integer.parseInt(tokens[1]);
			listTabRect.top=Integer.parseInt(tokens[2]);
			listTabRect.right=Integer.parseInt(tokens[3]);
			listTabRect.bottom=Integer.parseInt(tokens[4]);
			// bottom comes from extraRect and spacing from packTabRect, not from listTabRect read
			// on this line.
			chipSprite.bottom=extraRect.bottom;
			chipSprite.spacing=packTabRect.height();

			while((metaLine = reader.readLine()) != null){if(metaLine.trim().length()!=0 && !metaLine.startsWith("//")) break;}
			tokens = metaLine.split(delimiter);
			friendRect.left = context.getResources().getIdentifier( tokens[0].substring(0, tokens[0].indexOf('.')), "drawable", context.getPackageName());
			friendRect.top=Integer.parseInt(tokens[1]);
			friendRect.right=Integer.parseInt(tokens[2]);
			friendRect.bottom=Integer.parseInt(tokens[3]);
			friendRect.spacing=Integer.parseInt(tokens[4]);
			
			while((metaLine = reader.readLine()) != null){if(metaLine.trim().length()!=0 && !metaLine.startsWith("//")) break;}
			tokens = metaLine.split(delimiter);
			footer.left = context.getResources().getIdentifier( tokens[0].substring(0, tokens[0].indexOf('.')), "drawable", context.getPackageName());
			footer.top=Integer.parseInt(tokens[1]);
			footer.right=Integer.parseInt(tokens[2]);
			footer.bottom=Integer.parseInt(tokens[3]);
			footer.spacing=Integer.parseInt(tokens[4]);
			
			while((metaLine = reader.readLine()) != null){if(metaLine.trim().length()!=0 && !metaLine.startsWith("//")) break;}
			tokens = metaLine.split(delimiter);
			levelCellAltSprite.left = context.getResources().getIdentifier( tokens[0].substring(0, tokens[0].indexOf('.')), "drawable", context.getPackageName());
			levelCellAltSprite.top=Integer.parseInt(tokens[1]);
			levelCellAltSprite.right=Integer.parseInt(tokens[2]);
			levelCellAltSprite.bottom=Integer.parseInt(tokens[3]);
			levelCellAltSprite.spacing=Integer.parseInt(tokens[4]);
			
			while((metaLine = reader.readLine()) != null){if(metaLine.trim().length()!=0 && !metaLine.startsWith("//")) break;}
			tokens = metaLine.split(delimiter);
			backgroundSprite.left = context.getResources().getIdentifier( tokens[0].substring(0, tokens[0].indexOf('.')), "drawable", context.getPackageName());
			backgroundSprite.top=Integer.parseInt(tokens[1]);
			backgroundSprite.right=Integer.parseInt(tokens[2]);
			backgroundSprite.bottom=Integer.parseInt(tokens[3]);
			backgroundSprite.spacing=Integer.parseInt(tokens[4]);
			// This line has fourteen fields: the drawable, four sprite integers, two float
			// rectangles of four values each, then dialogIndex at token 13.
			backgroundFromRect.left = Float.parseFloat(tokens[5]);
			backgroundFromRect.top = Float.parseFloat(tokens[6]);
			backgroundFromRect.right = Float.parseFloat(tokens[7]);
			backgroundFromRect.bottom = Float.parseFloat(tokens[8]);
			
			backgroundToRect.left = Float.parseFloat(tokens[9]);
			backgroundToRect.top = Float.parseFloat(tokens[10]);
			backgroundToRect.right = Float.parseFloat(tokens[11]);
			backgroundToRect.bottom = Float.parseFloat(tokens[12]);
			dialogIndex=Integer.parseInt(tokens[13]);
			
			
			while((metaLine = reader.readLine()) != null){if(metaLine.trim().length()!=0 && !metaLine.startsWith("//")) break;}
			tokens = metaLine.split(delimiter);
			border.left = context.getResources().getIdentifier( tokens[0].substring(0, tokens[0].indexOf('.')), "drawable", context.getPackageName());
			border.top=Integer.parseInt(tokens[1]);
			border.right=Integer.parseInt(tokens[2]);
			border.bottom=Integer.parseInt(tokens[3]);
			border.spacing=Integer.parseInt(tokens[4]);
			
			while((metaLine = reader.readLine()) != null){if(metaLine.trim().length()!=0 && !metaLine.startsWith("//")) break;}
			tokens = metaLine.split(delimiter);
			alignSprite.left = context.getResources().getIdentifier( tokens[0].substring(0, tokens[0].indexOf('.')), "drawable", context.getPackageName());
			alignSprite.top=Integer.parseInt(tokens[1]);
			alignSprite.right=Integer.parseInt(tokens[2]);
			alignSprite.bottom=Integer.parseInt(tokens[3]);
			alignSprite.spacing=Integer.parseInt(tokens[4]);
			
			while((metaLine = reader.readLine()) != null){if(metaLine.trim().length()!=0 && !metaLine.startsWith("//")) break;}
			tokens = metaLine.split(delimiter);
			bounceRect.left = context.getResources().getIdentifier( tokens[0].substring(0, tokens[0].indexOf('.')), "drawable", context.getPackageName());
			bounceRect.top=Integer.parseInt(tokens[1]);
			bounceRect.right=Integer.parseInt(tokens[2]);
			bounceRect.bottom=Integer.parseInt(tokens[3]);
			bounceRect.spacing=Integer.parseInt(tokens[4]);
			// gridCols is a separate field from gridColumns read earlier.
			gridCols = Integer.parseInt(tokens[5]);
			bounceAmplitudeX = Integer.parseInt(tokens[6]);
			bounceAmplitudeY = Integer.parseInt(tokens[7]);
			
			while((metaLine = reader.readLine()) != null){if(metaLine.trim().length()!=0 && !metaLine.startsWith("//")) break;}
			tokens = metaLine.split(delimiter);
			arrowRect.left = context.getResources().getIdentifier( tokens[0].substring(0, tokens[0].indexOf('.')), "drawable", context.getPackageName());
			arrowRect.top=Integer.parseInt(tokens[1]);
			arrowRect.right=Integer.parseInt(tokens[2]);
			arrowRect.bottom=Integer.parseInt(tokens[3]);
			arrowRect.spacing=Integer.parseInt(tokens[4]);
			
			while((metaLine = reader.readLine()) != null){if(metaLine.trim().length()!=0 && !metaLine.startsWith("//")) break;}
			tokens = metaLine.split(delimiter);
			moreGamesSprite.left = context.getResources().getIdentifier( tokens[0].substring(0, tokens[0].indexOf('.')), "drawable", context.getPackageName());
			moreGamesSprite.top=Integer.parseInt(tokens[1]);
			moreGamesSprite.right=Integer.parseInt(tokens[2]);
			moreGamesSprite.bottom=Integer.parseInt(tokens[3]);
			moreGamesSprite.spacing=Integer.parseInt(tokens[4]);
			
			while((metaLine = reader.readLine()) != null){if(metaLine.trim().length()!=0 && !metaLine.startsWith("//")) break;}
			tokens = metaLine.split(delimiter);
			coinSprite.left = context.getResources().getIdentifier( tokens[0].substring(0, tokens[0].indexOf('.')), "drawable", context.getPackageName());
			coinSprite.top=Integer.parseInt(tokens[1]);
			coinSprite.right=Integer.parseInt(tokens[2]);
			coinSprite.bottom=Integer.parseInt(tokens[3]);
			coinSprite.spacing=Integer.parseInt(tokens[4]);
			
			while((metaLine = reader.readLine()) != null){if(metaLine.trim().length()!=0 && !metaLine.startsWith("//")) break;}
			tokens = metaLine.split(delimiter);
			gemSprite.left = context.getResources().getIdentifier( tokens[0].substring(0, tokens[0].indexOf('.')), "drawable", context.getPackageName());
			gemSprite.top=Integer.parseInt(tokens[1]);
			gemSprite.right=Integer.parseInt(tokens[2]);
			gemSprite.bottom=Integer.parseInt(tokens[3]);
			gemSprite.spacing=Integer.parseInt(tokens[4]);
			
			while((metaLine = reader.readLine()) != null){if(metaLine.trim().length()!=0 && !metaLine.startsWith("//")) break;}
			tokens = metaLine.split(delimiter);
			heartSprite.left = context.getResources().getIdentifier( tokens[0].substring(0, tokens[0].indexOf('.')), "drawable", context.getPackageName());
			heartSprite.top=Integer.parseInt(tokens[1]);
			heartSprite.right=Integer.parseInt(tokens[2]);
			heartSprite.bottom=Integer.parseInt(tokens[3]);
			heartSprite.spacing=Integer.parseInt(tokens[4]);
			heartOffsetX=Integer.parseInt(tokens[5]);
			heartOffsetY=Integer.parseInt(tokens[6]);
			
			while((metaLine = reader.readLine()) != null){if(metaLine.trim().length()!=0 && !metaLine.startsWith("//")) break;}
			tokens = metaLine.split(delimiter);
			// From here on, info, cindx, r, g, b and a are method-scope and reused by every
			// following text entry. Each entry resets cindx to 0 because these lines have no
			// leading flag.
			ItemInfo info = new ItemInfo();
			int cindx = 0;
			info.label=tokens[cindx++];
			info.weight=Integer.parseInt(tokens[cindx++]);
			int r,g,b,a;
			r= Integer.parseInt(tokens[cindx++]);
			g= Integer.parseInt(tokens[cindx++]);
			b= Integer.parseInt(tokens[cindx++]);
			info.count=Color.rgb(r, g, b);
			info.ratio=Float.parseFloat(tokens[cindx++]);
			a= Integer.parseInt(tokens[cindx++]);
			r= Integer.parseInt(tokens[cindx++]);
			g= Integer.parseInt(tokens[cindx++]);
			b= Integer.parseInt(tokens[cindx++]);
			info.index=Color.argb(a, r, g, b);
			// scoreText and playAgainText pass 0 as the last argument, while the other text
			// entries pass 1.
			scoreText = new TextDrawer(context, info.label, info.weight, info.count, info.ratio, info.index, 0);
			if(Color.alpha(info.index)==0) scoreText.setStrokeEnabled(false);
			
			while((metaLine = reader.readLine()) != null){if(metaLine.trim().length()!=0 && !metaLine.startsWith("//")) break;}
			tokens = metaLine.split(delimiter);
			info = new ItemInfo();
			cindx = 0;
			info.label=tokens[cindx++];
			info.weight=Integer.parseInt(tokens[cindx++]);
			r= Integer.parseInt(tokens[cindx++]);
			g= Integer.parseInt(tokens[cindx++]);
			b= Integer.parseInt(tokens[cindx++]);
			info.count=Color.rgb(r, g, b);
			info.ratio=Float.parseFloat(tokens[cindx++]);
			a= Integer.parseInt(tokens[cindx++]);
			r= Integer.parseInt(tokens[cindx++]);
			g= Integer.parseInt(tokens[cindx++]);
			b= Integer.parseInt(tokens[cindx++]);
			info.index=Color.argb(a, r, g, b);
			settingsDialogText = new TextDrawer(context, info.label, info.weight, info.count, info.ratio, info.index, 1);
			if(Color.alpha(info.index)==0) settingsDialogText.setStrokeEnabled(false);
			
			
			while((metaLine = reader.readLine()) != null){if(metaLine.trim().length()!=0 && !metaLine.startsWith("//")) break;}
			tokens = metaLine.split(delimiter);
			info = new ItemInfo();
			cindx = 0;
			info.label=tokens[cindx++];
			info.weight=Integer.parseInt(tokens[cindx++]);
			r= Integer.parseInt(tokens[cindx++]);
			g= Integer.parseInt(tokens[cindx++]);
			b= Integer.parseInt(tokens[cindx++]);
			info.count=Color.rgb(r, g, b);
			info.ratio=Float.parseFloat(tokens[cindx++]);
			a= Integer.parseInt(tokens[cindx++]);
			r= Integer.parseInt(tokens[cindx++]);
			g= Integer.parseInt(tokens[cindx++]);
			b= Integer.parseInt(tokens[cindx++]);
			info.index=Color.argb(a, r, g, b);
			settingsLabelText = new TextDrawer(context, info.label, info.weight, info.count, info.ratio, info.index, 1);
			// The large variant ignores this entry's size and uses labelWidth from the fourth
			// entry, so that entry must stay earlier in the file. With labelWidth 40 and a size
			// field of 20, settingsLabelText is built at 20 and settingsLabelLargeText at 40. Only
			// settingsLabelText gets the zero-alpha stroke check below.
			settingsLabelLargeText = new TextDrawer(context, info.label, labelWidth, info.count, info.ratio, info.index, 1);
			if(Color.alpha(info.index)==0) settingsLabelText.setStrokeEnabled(false);
			
			while((metaLine = reader.readLine()) != null){if(metaLine.trim().length()!=0 && !metaLine.startsWith("//")) break;}
			tokens = metaLine.split(delimiter);
			info = new ItemInfo();
			cindx = 0;
			info.label=tokens[cindx++];
			info.weight=Integer.parseInt(tokens[cindx++]);
			r= Integer.parseInt(tokens[cindx++]);
			g= Integer.parseInt(tokens[cindx++]);
			b= Integer.parseInt(tokens[cindx++]);
			info.count=Color.rgb(r, g, b);
			info.ratio=Float.parseFloat(tokens[cindx++]);
			a= Integer.parseInt(tokens[cindx++]);
			r= Integer.parseInt(tokens[cindx++]);
			g= Integer.parseInt(tokens[cindx++]);
			b= Integer.parseInt(tokens[cindx++]);
			info.index=Color.argb(a, r, g, b);
			settingsButtonText = new TextDrawer(context, info.label, info.weight, info.count, info.ratio, info.index, 1);
			if(Color.alpha(info.index)==0) settingsButtonText.setStrokeEnabled(false);
			
			while((metaLine = reader.readLine()) != null){if(metaLine.trim().length()!=0 && !metaLine.startsWith("//")) break;}
			tokens = metaLine.split(delimiter);
			info = new ItemInfo();
			cindx = 0;
			info.label=tokens[cindx++];
			info.weight=Integer.parseInt(tokens[cindx++]);
			r= Integer.parseInt(tokens[cindx++]);
			g= Integer.parseInt(tokens[cindx++]);
			b= Integer.parseInt(tokens[cindx++]);
			info.count=Color.rgb(r, g, b);
			info.ratio=Float.parseFloat(tokens[cindx++]);
			a= Integer.parseInt(tokens[cindx++]);
			r= Integer.parseInt(tokens[cindx++]);
			g= Integer.parseInt(tokens[cindx++]);
			b= Integer.parseInt(tokens[cindx++]);
			info.index=Color.argb(a, r, g, b);
			playAgainText = new TextDrawer(context, info.label, info.weight, info.count, info.ratio, info.index, 0);
			if(Color.alpha(info.index)==0) playAgainText.setStrokeEnabled(false);
			
			while((metaLine = reader.readLine()) != null){if(metaLine.trim().length()!=0 && !metaLine.startsWith("//")) break;}
			tokens = metaLine.split(delimiter);
			info = new ItemInfo();
			cindx = 0;
			info.label=tokens[cindx++];
			info.weight=Integer.parseInt(tokens[cindx++]);
			r= Integer.parseInt(tokens[cindx++]);
			g= Integer.parseInt(tokens[cindx++]);
			b= Integer.parseInt(tokens[cindx++]);
			info.count=Color.rgb(r, g, b);
			info.ratio=Float.parseFloat(tokens[cindx++]);
			a= Integer.parseInt(tokens[cindx++]);
			r= Integer.parseInt(tokens[cindx++]);
			g= Integer.parseInt(tokens[cindx++]);
			b= Integer.parseInt(tokens[cindx++]);
			info.index=Color.argb(a, r, g, b);
			nextLevelText = new TextDrawer(context, info.label, info.weight, info.count, info.ratio, info.index, 1);
			if(Color.alpha(info.index)==0) nextLevelText.setStrokeEnabled(false);
			
			while((metaLine = reader.readLine()) != null){if(metaLine.trim().length()!=0 && !metaLine.startsWith("//")) break;}
			tokens = metaLine.split(delimiter);
			info = new ItemInfo();
			cindx = 0;
			info.label=tokens[cindx++];
			info.weight=Integer.parseInt(tokens[cindx++]);
			r= Integer.parseInt(tokens[cindx++]);
			g= Integer.parseInt(tokens[cindx++]);
			b= Integer.parseInt(tokens[cindx++]);
			info.count=Color.rgb(r, g, b);
			info.ratio=Float.parseFloat(tokens[cindx++]);
			a= Integer.parseInt(tokens[cindx++]);
			r= Integer.parseInt(tokens[cindx++]);
			g= Integer.parseInt(tokens[cindx++]);
			b= Integer.parseInt(tokens[cindx++]);
			info.index=Color.argb(a, r, g, b);
			replayText = new TextDrawer(context, info.label, info.weight, info.count, info.ratio, info.index, 1);
			if(Color.alpha(info.index)==0) replayText.setStrokeEnabled(false);
			
			while((metaLine = reader.readLine()) != null){if(metaLine.trim().length()!=0 && !metaLine.startsWith("//")) break;}
			tokens = metaLine.split(delimiter);
			info = new ItemInfo();
			cindx = 0;
			info.label=tokens[cindx++];
			info.weight=Integer.parseInt(tokens[cindx++]);
			r= Integer.parseInt(tokens[cindx++]);
			g= Integer.parseInt(tokens[cindx++]);
			b= Integer.parseInt(tokens[cindx++]);
			info.count=Color.rgb(r, g, b);
			info.ratio=Float.parseFloat(tokens[cindx++]);
			a= Integer.parseInt(tokens[cindx++]);
			r= Integer.parseInt(tokens[cindx++]);
			g= Integer.parseInt(tokens[cindx++]);
			b= Integer.parseInt(tokens[cindx++]);
			info.index=Color.argb(a, r, g, b);
			levelLabelText = new TextDrawer(context, info.label, info.weight, info.count, info.ratio, info.index, 1);
			if(Color.alpha(info.index)==0) levelLabelText.setStrokeEnabled(false);
			
			while((metaLine = reader.readLine()) != null){if(metaLine.trim().length()!=0 && !metaLine.startsWith("//")) break;}
			tokens = metaLine.split(delimiter);
			info = new ItemInfo();
			cindx = 0;
			info.label=tokens[cindx++];
			info.weight=Integer.parseInt(tokens[cindx++]);
			r= Integer.parseInt(tokens[cindx++]);
			g= Integer.parseInt(tokens[cindx++]);
			b= Integer.parseInt(tokens[cindx++]);
			info.count=Color.rgb(r, g, b);
			info.ratio=Float.parseFloat(tokens[cindx++]);
			a= Integer.parseInt(tokens[cindx++]);
			r= Integer.parseInt(tokens[cindx++]);
			g= Integer.parseInt(tokens[cindx++]);
			b= Integer.parseInt(tokens[cindx++]);
			info.index=Color.argb(a, r, g, b);
			continueText = new TextDrawer(context, info.label, info.weight, info.count, info.ratio, info.index, 1);
			if(Color.alpha(info.index)==0) continueText.setStrokeEnabled(false);

			while((metaLine = reader.readLine()) != null){if(metaLine.trim().length()!=0 && !metaLine.startsWith("//")) break;}
			tokens = metaLine.split(delimiter);
			info = new ItemInfo();
			cindx = 0;
			info.label=tokens[cindx++];
			info.weight=Integer.parseInt(tokens[cindx++]);
			r= Integer.parseInt(tokens[cindx++]);
			g= Integer.parseInt(tokens[cindx++]);
			b= Integer.parseInt(tokens[cindx++]);
			info.count=Color.rgb(r, g, b);
			info.ratio=Float.parseFloat(tokens[cindx++]);
			a= Integer.parseInt(tokens[cindx++]);
			r= Integer.parseInt(tokens[cindx++]);
			g= Integer.parseInt(tokens[cindx++]);
			b= Integer.parseInt(tokens[cindx++]);
			info.index=Color.argb(a, r, g, b);
			adButtonText = new TextDrawer(context, info.label, info.weight, info.count, info.ratio, info.index, 1);
			if(Color.alpha(info.index)==0) adButtonText.setStrokeEnabled(false);
			
			while((metaLine = reader.readLine()) != null){if(metaLine.trim().length()!=0 && !metaLine.startsWith("//")) break;}
			tokens = metaLine.split(delimiter);
			info = new ItemInfo();
			cindx = 0;
			info.label=tokens[cindx++];
			info.weight=Integer.parseInt(tokens[cindx++]);
			r= Integer.parseInt(tokens[cindx++]);
			g= Integer.parseInt(tokens[cindx++]);
			b= Integer.parseInt(tokens[cindx++]);
			info.count=Color.rgb(r, g, b);
			info.ratio=Float.parseFloat(tokens[cindx++]);
			a= Integer.parseInt(tokens[cindx++]);
			r= Integer.parseInt(tokens[cindx++]);
			g= Integer.parseInt(tokens[cindx++]);
			b= Integer.parseInt(tokens[cindx++]);
			info.index=Color.argb(a, r, g, b);
			nextText = new TextDrawer(context, info.label, info.weight, info.count, info.ratio, info.index, 1);
			if(Color.alpha(info.index)==0) nextText.setStrokeEnabled(false);
			
			while((metaLine = reader.readLine()) != null){if(metaLine.trim().length()!=0 && !metaLine.startsWith("//")) break;}
			tokens = metaLine.split(delimiter);
			info = new ItemInfo();
			cindx = 0;
			info.label=tokens[cindx++];
			info.weight=Integer.parseInt(tokens[cindx++]);
			r= Integer.parseInt(tokens[cindx++]);
			g= Integer.parseInt(tokens[cindx++]);
			b= Integer.parseInt(tokens[cindx++]);
			info.count=Color.rgb(r, g, b);
			info.ratio=Float.parseFloat(tokens[cindx++]);
			a= Integer.parseInt(tokens[cindx++]);
			r= Integer.parseInt(tokens[cindx++]);
			g= Integer.parseInt(tokens[cindx++]);
			b= Integer.parseInt(tokens[cindx++]);
			info.index=Color.argb(a, r, g, b);
			shareText = new TextDrawer(context, info.label, info.weight, info.count, info.ratio, info.index, 1);
			if(Color.alpha(info.index)==0) shareText.setStrokeEnabled(false);
			
			while((metaLine = reader.readLine()) != null){if(metaLine.trim().length()!=0 && !metaLine.startsWith("//")) break;}
			tokens = metaLine.split(delimiter);
			info = new ItemInfo();
			cindx = 0;
			info.label=tokens[cindx++];
			info.weight=Integer.parseInt(tokens[cindx++]);
			r= Integer.parseInt(tokens[cindx++]);
			g= Integer.parseInt(tokens[cindx++]);
			b= Integer.parseInt(tokens[cindx++]);
			info.count=Color.rgb(r, g, b);
			info.ratio=Float.parseFloat(tokens[cindx++]);
			a= Integer.parseInt(tokens[cindx++]);
			r= Integer.parseInt(tokens[cindx++]);
			g= Integer.parseInt(tokens[cindx++]);
			b= Integer.parseInt(tokens[cindx++]);
			info.index=Color.argb(a, r, g, b);
			hintButtonText = new BlinkingText(context, info.label, info.weight, info.count, info.ratio, info.index, 1);
			// hintButtonText is a BlinkingText, but unlike the hint texts above, no blink colours
			// are set for it here.
			if(Color.alpha(info.index)==0) hintButtonText.setStrokeEnabled(false);
		
			while((metaLine = reader.readLine()) != null){if(metaLine.trim().length()!=0 && !metaLine.startsWith("//")) break;}
			tokens = metaLine.split(delimiter);
			info = new ItemInfo();
			cindx = 0;
			info.label=tokens[cindx++];
			info.weight=Integer.parseInt(tokens[cindx++]);
			r= Integer.parseInt(tokens[cindx++]);
			g= Integer.parseInt(tokens[cindx++]);
			b= Integer.parseInt(tokens[cindx++]);
			info.count=Color.rgb(r, g, b);
			info.ratio=Float.parseFloat(tokens[cindx++]);
			a= Integer.parseInt(tokens[cindx++]);
			r= Integer.parseInt(tokens[cindx++]);
			g= Integer.parseInt(tokens[cindx++]);
			b= Integer.parseInt(tokens[cindx++]);
			info.index=Color.argb(a, r, g, b);
			cancelText = new TextDrawer(context, info.label, info.weight, info.count, info.ratio, info.index, 1);
			if(Color.alpha(info.index)==0) cancelText.setStrokeEnabled(false);
			
			while((metaLine = reader.readLine()) != null){if(metaLine.trim().length()!=0 && !metaLine.startsWith("//")) break;}
			tokens = metaLine.split(delimiter);
			info = new ItemInfo();
			cindx = 0;
			info.label=tokens[cindx++];
			info.weight=Integer.parseInt(tokens[cindx++]);
			r= Integer.parseInt(tokens[cindx++]);
			g= Integer.parseInt(tokens[cindx++]);
			b= Integer.parseInt(tokens[cindx++]);
			info.count=Color.rgb(r, g, b);
			info.ratio=Float.parseFloat(tokens[cindx++]);
			a= Integer.parseInt(tokens[cindx++]);
			r= Integer.parseInt(tokens[cindx++]);
			g= Integer.parseInt(tokens[cindx++]);
			b= Integer.parseInt(tokens[cindx++]);
			info.index=Color.argb(a, r, g, b);
			okText = new BlinkingText(context, info.label, info.weight, info.count, info.ratio, info.index, 1);
			if(Color.alpha(info.index)==0) okText.setStrokeEnabled(false);
			
			while((metaLine = reader.readLine()) != null){if(metaLine.trim().length()!=0 && !metaLine.startsWith("//")) break;}
			tokens = metaLine.split(delimiter);
			info = new ItemInfo();
			cindx = 0;
			info.label=tokens[cindx++];
			info.weight=Integer.parseInt(tokens[cindx++]);
			r= Integer.parseInt(tokens[cindx++]);
			g= Integer.parseInt(tokens[cindx++]);
			b= Integer.parseInt(tokens[cindx++]);
			info.count=Color.rgb(r, g, b);
			info.ratio=Float.parseFloat(tokens[cindx++]);
			a= Integer.parseInt(tokens[cindx++]);
			r= Integer.parseInt(tokens[cindx++]);
			g= Integer.parseInt(tokens[cindx++]);
			b= Integer.parseInt(tokens[cindx++]);
			info.index=Color.argb(a, r, g, b);
			exitText = new TextDrawer(context, info.label, info.weight, info.count, info.ratio, info.index, 1);
			// exitTextSmall always uses size 18 whatever the entry says, and only exitText gets
			// the zero-alpha stroke check.
			exitTextSmall = new TextDrawer(context, info.label, 18.0F, info.count, info.ratio, info.index, 1);
			if(Color.alpha(info.index)==0) exitText.setStrokeEnabled(false);
			
			
			while((metaLine = reader.readLine()) != null){if(metaLine.trim().length()!=0 && !metaLine.startsWith("//")) break;}
			tokens = metaLine.split(delimiter);
			hasPalette=Boolean.parseBoolean(tokens[0]);	
			if(hasPalette){	
				// cindx1 walks the labelTexts slots, while cindx walks tokens starting after the
				// flag.
				int cindx1 = 0;
				cindx=1;
				// The palette line must carry 1 + 10 × labelTexts.length tokens: the flag, then
				// one ten-field text style per slot. With three slots that is 31 tokens. Tokens
				// beyond that are ignored. labelTexts must already exist, because this loop only
				// fills its elements.
				while(cindx1<labelTexts.length)
				{
					info = new ItemInfo();
					info.label=tokens[cindx++];
					info.weight=Integer.parseInt(tokens[cindx++]);
					r= Integer.parseInt(tokens[cindx++]);
					g= Integer.parseInt(tokens[cindx++]);
					b= Integer.parseInt(tokens[cindx++]);
					info.count=Color.rgb(r, g, b);
					info.ratio=Float.parseFloat(tokens[cindx++]);
					a= Integer.parseInt(tokens[cindx++]);
					r= Integer.parseInt(tokens[cindx++]);
					g= Integer.parseInt(tokens[cindx++]);
					b= Integer.parseInt(tokens[cindx++]);
					info.index=Color.argb(a, r, g, b);
					// Each slot gets a new TextDrawer, replacing whatever it held.
					labelTexts[cindx1] = new TextDrawer(context, info.label, info.weight, info.count, info.ratio, info.index, 1);
					if(Color.alpha(info.index)==0) labelTexts[cindx1].setStrokeEnabled(false);
					cindx1+=1;
				}
			}
			
			while((metaLine = reader.readLine()) != null){if(metaLine.trim().length()!=0 && !metaLine.startsWith("//")) break;}
			tokens = metaLine.split(delimiter);
			hasAvatarColors=Boolean.parseBoolean(tokens[0]);	
			if(hasAvatarColors){	
				 cindx=1;
				 // The avatar line holds the flag, the count, then count r~g~b triples, so it
				 // needs 2 + 3 × count tokens; a count of 4 needs 14. A count of 0 gives an empty
				 // array, and a negative count throws NegativeArraySizeException. When the flag is
				 // false, avatarColors and avatarCount keep whatever they held before.
				 avatarCount= Integer.parseInt(tokens[cindx++]);
				 // A fresh array is made each time the flag is true, so colours from an earlier
				 // call are dropped.
				 avatarColors=new IntTriple[avatarCount];
				int cindx1 = 0;
				// Exactly avatarCount triples are read, and any tokens after them are ignored.
				while(cindx1<avatarCount)
				{
					r= Integer.parseInt(tokens[cindx++]);
					g= Integer.parseInt(tokens[cindx++]);
					b= Integer.parseInt(tokens[cindx++]);
					avatarColors[cindx1]=new IntTriple(r, g, b);
					cindx1+=1;
				}
			}
			
			// The settings menu continues from the reader's current position, so its layout lines
			// must follow the avatar entry directly in the same stream. settings is not assigned
			// in this method and must be set before readConfig is called.
			settings.loadLayout(reader, context);
			
			
		} catch (IOException e) {
			// A read error only prints the trace. Fields parsed before the error keep their new
			// values and the rest keep their old ones, so the object can be left partly
			// configured.
			e.printStackTrace();
		}
	} 		
}
