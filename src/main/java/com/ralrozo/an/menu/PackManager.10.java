package com.ralrozo.an.menu;
import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.widget.Scroller;

import com.ralrozo.an.adlibrary2.Ad_Handler;
import com.ralrozo.commonlibrary.BitmapCache;
import com.ralrozo.an.facebook.FacebookManager;
import com.ralrozo.an.widget.AnimatedButton;
import com.ralrozo.an.widget.IntRect;
import java.util.ArrayList;
import java.util.List;

@SuppressLint( {"DefaultLocale", "SdCardPath"})

public class PackManager
{
    public static int currentPack;
    public static ButtonConfig[] quests;
    public static ItemConfig[] packs;

    public static SharedPreferences.Editor prefsEditor;
    public static Scroller friendsScroller;
    static Rect listBounds;
    public static boolean compactLayout;
    AnimatedButton assets;
    BlinkingText slideInPanel;
    public String packUnlockMessage;
    public boolean textStale = true;
    List<String> wrappedLines;
    IntRect arrowSprite = new IntRect();
    IntRect badgeSprite = new IntRect();
    IntRect border = new IntRect();
    IntRect cardSprite = new IntRect();

    IntRect footerRect = new IntRect();
    IntRect levelCellF = new IntRect();
    IntRect footer = new IntRect();
    int lineIndex, dialogIndex ;
    long lineTimer;
    int introStep;

    public static boolean facebookConnected;

    public static Paint fillPaint2, highlightPaint, highlightPaint2;

    // Scrolls the friends list so that the rows around the current user come into view.
    private void scrollToSelected() {
        // Equals listBounds.top minus the full list height of size * dialogIndex. Starting the
        // scroll here puts the last row at the top of the bounds.
        int maxOffset = listBounds.top - (FacebookManager.getSortedFriends().size() * dialogIndex);
        int selfIndex = FacebookManager.getSortedFriends().indexOf(FacebookManager.getCurrentUser());

        // Aim two rows above the current user, clamped at 0. If the user is not in the list,
        // indexOf gives -1, so startIndex becomes 0. Example: selfIndex 5 gives startIndex 3 and
        // endIndex 5.
        int startIndex = selfIndex - 2;
        if (startIndex < 0) startIndex = 0;
        int endIndex = startIndex + 2;
        int startY = (FacebookManager.getSortedFriends().size() - startIndex) * dialogIndex;

        float endY = maxOffset + startY + (dialogIndex * endIndex);
        int amountScrolledDown = FacebookManager.getSortedFriends().size() - endIndex;

        // The list fits inside the bounds, so it scrolls from maxOffset down by its own height and
        // ends at listBounds.top.
        if (FacebookManager.getSortedFriends().size() * dialogIndex < listBounds.height()) {
            friendsScroller.startScroll(0, (listBounds.top - (FacebookManager.getSortedFriends().size() * dialogIndex)), 0,
                    (listBounds.top - (listBounds.top - (FacebookManager.getSortedFriends().size() * dialogIndex))), 2000);
        } else if (endY + (dialogIndex * amountScrolledDown) > listBounds.bottom) {
            friendsScroller.startScroll(0, maxOffset, 0, startY, 2000);
        } else if (FacebookManager.getSortedFriends().size() * dialogIndex > listBounds.height()) {
            if (endY + (dialogIndex * amountScrolledDown) < listBounds.bottom) {
                // dy works out to listBounds.height(), so the list ends with its last row at
                // listBounds.bottom.
                friendsScroller.startScroll(0, (listBounds.top - (FacebookManager.getSortedFriends().size() * dialogIndex)), 0,
                        (listBounds.bottom - (FacebookManager.getSortedFriends().size() * dialogIndex)) - ((listBounds.top - (FacebookManager.getSortedFriends().size() * dialogIndex))), 2000);
            }
        }
    }

    private void drawUnlockMessage(Canvas canvas, int height, int packNumber) {
        if (facebookConnected) {
            if (textStale) {
                // wrappedLines must already hold a list before the first call, because clear()
                // runs on it.
                wrappedLines.clear();
                float textWidth = BitmapCache.scaleX(slideInPanel.measureWidth(packUnlockMessage));
                // The wrap width is half the measured text width plus 20, not half the screen.
                float halfScreenWidth = textWidth / 2 + 20;
                wrappedLines = wrapText(packUnlockMessage, halfScreenWidth);
                textStale = false;
            }
        } else {
            wrappedLines.add("* To unlock Complete " + introStep + " levels...");
            // packNumber must be 1 or more, since packs is indexed with packNumber - 1.
            wrappedLines.add("in " + packs[packNumber - 1].title + ".");
        }
        // Each line is shown for 1.8 s, then hidden until 2.3 s have passed before the next one.
        long elapsed = System.currentTimeMillis() - lineTimer;
        if (elapsed < 1800 && wrappedLines.size() > lineIndex) {
            if (compactLayout) {
                slideInPanel.drawBlinkingText(canvas, wrappedLines.get(lineIndex), 146, height);
            } else {
                slideInPanel.drawBlinkingText(canvas, wrappedLines.get(lineIndex), 160, height);
            }
        } else if (elapsed > 2300) {
            lineTimer = System.currentTimeMillis();
            lineIndex++;
            // Wraps back to the first line after the last one.
            if (lineIndex > wrappedLines.size() - 1) lineIndex = 0;
        }
    }

    // Forces drawUnlockMessage to re-wrap packUnlockMessage on its next connected call.
    private void markTextStale() {
        textStale = true;
    }

    // Splits the text into lines no wider than maxWidth; broken lines end in "...", the last one in ".".
    private List<String> wrapText(String text, float maxWidth) {
        String[] words = text.split(" ");
        float lenCount = 0;
        float dotsSize = BitmapCache.scaleX(slideInPanel.measureWidth("..."));
        List<String> strings = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < words.length; i++) {
            float thisWordLen = BitmapCache.scaleX(slideInPanel.measureWidth(words[i] + " "));
            lenCount += thisWordLen;

            // Room for "..." is kept on every line. If the first word alone is too wide, an empty
            // "..." line is emitted before it.
            if(lenCount + dotsSize > maxWidth){
                strings.add(sb.toString().trim() + "...");
                sb = new StringBuilder();
                // The word that overflowed starts the new line, so its width carries over.
                lenCount = thisWordLen;
            }
            sb.append(words[i] + " ");
        }
        // The result always has at least one line, and the last one ends in ".".
        strings.add(sb.toString().trim() + ".");
        return strings;
    }

    private boolean isPreviousCompleted(int index) {
        if (index < 1) return false;
        // Counts as completed when the previous pack is no longer visible. Index 0 never has a
        // previous pack.
        return !packs[index - 1].visible;
    }

    protected void openSupportLink() {

        // This only registers a listener; the score is recorded when friends finish loading.
        // Without Platform the language argument is always "English".
        FacebookManager.setFriendsListener(new FacebookManager.OnFriendsLoadedListener() {
            @Override
            public void onFriendsLoaded() {
                if (GameScreen.isLocalized) {
                    if (Platform.isAvailable()) 
                        FacebookManager.recordScore(sumAllStars(), SettingsMenu.getSelectedIndex() , "" + getAchievementCount());
                    else
                        FacebookManager.recordScore(sumAllStars(), "English", "" + getAchievementCount());
                } else {
                    if (Platform.isAvailable()) 
                        FacebookManager.recordScore(sumAllStars(), SettingsMenu.getSelectedText(), "" + getAchievementCount());
                    else
                        FacebookManager.recordScore(sumAllStars(), "English", "" + getAchievementCount());
                }
            }
        });
    }

    public static synchronized void drawStrokeRoundRect(Canvas canvas, float x, float y, float width, float height, float angle, float angle2, int strokeColor, int alpha) {
        highlightPaint2.setColor(strokeColor);
        // setColor also sets alpha, so alpha must be applied after it.
        highlightPaint2.setAlpha(alpha);
        RectF rect = new RectF(BitmapCache.toScreenXFloat(x), BitmapCache.toScreenYFloat(y), BitmapCache.toScreenXFloat(x + width), BitmapCache.toScreenYFloat(y + height));
        canvas.drawRoundRect(rect, BitmapCache.toScreenXFloat(angle), BitmapCache.toScreenYFloat(angle2), highlightPaint2);
    }

    public static synchronized void drawFillRoundRect(Canvas canvas, float x, float y, float width, float height, float angle, float angle2, int fillColor, int alpha, int gameStateToCheck) {
        fillPaint2.setColor(fillColor);
        fillPaint2.setAlpha(alpha);

        // The hit test uses unscaled coordinates with strict bounds, so touches on the edge do not
        // highlight.
        if (GameScreen.touchActive) {
            if (gameStateToCheck == GameScreen.getGameState()) {
                if ((GameScreen.touchX > x) && (GameScreen.touchX < x + width) && (GameScreen.touchY > y) && (GameScreen.touchY < y + height)) {
                    fillPaint2.setColorFilter(new LightingColorFilter(fillColor, fillColor));
                }
            }
        }

        RectF rect = new RectF(BitmapCache.toScreenXFloat(x), BitmapCache.toScreenYFloat(y), BitmapCache.toScreenXFloat(x + width), BitmapCache.toScreenYFloat(y + height));
        canvas.drawRoundRect(rect, BitmapCache.toScreenXFloat(angle), BitmapCache.toScreenYFloat(angle2), fillPaint2);
        // Clears the colour filter so it does not carry into later fills. reset() also restores
        // every other setting to default.
        fillPaint2.reset();
    }

    public static synchronized void drawHighlightRoundRect(Canvas canvas, float x, float y, float width, float height, float angle, float angle2, int strokeColor, float strokeWidth, int alpha) {
        highlightPaint.setColor(strokeColor);
        highlightPaint.setStrokeWidth(BitmapCache.toScreenYFloat(strokeWidth));
        RectF rect = new RectF(BitmapCache.toScreenXFloat(x), BitmapCache.toScreenYFloat(y), BitmapCache.toScreenXFloat(x + width), BitmapCache.toScreenYFloat(y + height));
        canvas.drawRoundRect(rect, BitmapCache.toScreenXFloat(angle), BitmapCache.toScreenYFloat(angle2), highlightPaint);
    }

    public static boolean rateDialogOpen;
    static long lastRateTime;

    public static void markRatePrompted() {
        rateDialogOpen = false;
        lastRateTime = System.currentTimeMillis();
        prefsEditor.putLong("RATE_IT_SHOWN", lastRateTime);
        // commit() writes synchronously, so the time is stored before this returns.
        prefsEditor.commit();
    }

    public static void showInterstitialAd() {
        GameScreen.setGameState(5);
        Ad_Handler.ad_ints_displayAd();
    }

}
