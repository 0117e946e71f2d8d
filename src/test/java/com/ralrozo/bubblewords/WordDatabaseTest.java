/*
 * Saves a word list for level key 1_2 and checks lookups by level: a padded word is found by its
 * trimmed form, a one-letter word is not kept, another level's key misses, and clearing the level
 * removes its words.
 */
package com.ralrozo.bubblewords;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WordDatabaseTest {

	@Test
	public void savesFindsAndClearsOneLevelsWords() {
		Context c = RuntimeEnvironment.getApplication();
		WordDatabase.saveWords(c, "1_2", new ArrayList<>(Arrays.asList(" cat ", "a", "dog")));
		assertTrue(WordDatabase.containsWord(c, "cat", "1_2"));
		assertFalse("one-letter words are skipped", WordDatabase.containsWord(c, "a", "1_2"));
		assertFalse("levels keep their own words", WordDatabase.containsWord(c, "dog", "1_3"));
		WordDatabase.clearWords(c, "1_2");
		assertFalse(WordDatabase.containsWord(c, "dog", "1_2"));
	}
}
