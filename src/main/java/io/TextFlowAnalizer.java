package io;

import java.text.BreakIterator;

public class TextFlowAnalizer {
	private BreakIterator wb ;
	public int pos ;
	private String text ;
	public boolean DONE ;
	
	public TextFlowAnalizer(String text) {
		super();
		this.wb = BreakIterator.getWordInstance();
		// The trailing word gives the last real word a following word start; without it the final
		// word would never be returned.
		this.text = text + " ENDOFTEXT" ;
		wb.setText(this.text);
		pos = 0 ;
		DONE = false ;
	}
	
	/**
	 * Returns the start of the first segment after pos holding a letter or digit, or -1 if none
	 * remains.
	 */
	public int nextWordStartAfter(int pos) {
	    int last = wb.following(pos);
	    int current = wb.next();
	    while (current != BreakIterator.DONE) {
	      for (int p = last; p < current; p++) {
	        if (Character.isLetterOrDigit(text.charAt(p)))
	          return last;
	      }
	      last = current;
	      current = wb.next();
	    }
	    return -1;
	  }
	
	public String getNextWord() {
		String nextWord = null ;
		int start = this.pos ;
		if (start == -1)
			return "" ;
		this.pos =  nextWordStartAfter(start) ;
		if (this.pos != -1) {
			// The word keeps any trailing spaces and punctuation up to the next word start.
			nextWord = text.substring(start,this.pos) ;
		}
		else {
			this.DONE =  true ;
			return "";
		}
		return nextWord ;
	}
	
	private boolean isLetter(String text) {
		for (int t=0; t<text.length();t++) {
			if (!Character.isLetterOrDigit(text.charAt(t)))
				return false ;
		}
		return true ;
	}
	
	public void setPos(int pos) {
		if (pos > this.text.length()) {
			pos = 0 ;
		}
		// A word start at pos is kept, so the next getNextWord returns that word; 0 rewinds to
		// the start. DONE follows the new position, so reading can go on after the end.
		this.pos = pos > 0 ? this.nextWordStartAfter(pos - 1) : 0 ;
		this.DONE = this.pos == -1 ;
	}
}
