/*
 * Collects a group of text, such as a verse or a heading, as one buffer plus an end offset and
 * style flags for each blurb. Callers fill _buffer, _blurbOffsets and _blurbStyles and then call
 * finalizeTextGroup. It turns these into parallel arrays with one entry per blurb: offsets,
 * attribute indexes, fonts, text colors and background colors. Each font is derived from the
 * CustomHTMLFonts font taken at construction, using the style bits and the configured point size.
 */
package org.valnoria.tech.bb.scriptures.reader2;

import net.rim.device.api.ui.Font;

public class TextGroup {
	/**
	 * Style flags are bits combined with OR; the private helpers below read them to choose a font
	 * and a color.
	 */
	public static final int STYLE_PLAIN = 0x000;
	public static final int STYLE_BOLD = 0x001;
	public static final int STYLE_ITALIC = 0x002;
	public static final int STYLE_UNDERLINE = 0x004;
	public static final int STYLE_FOOTNOTE = 0x008;

	public static final int STYLE_LARGE = 0x010;
	public static final int STYLE_EXTRA_LARGE = 0x020;
	public static final int STYLE_EXTRA_BOLD = 0x040;
	public static final int STYLE_ALL_CAPS = 0x080;
	public static final int STYLE_CENTERED = 0x100;
	public static final int STYLE_EXTRA_EXTRA_LARGE = 0x200;
	public static final int STYLE_SUP = 0x400;
	/**
	 * Size of _blurbOffsets and _blurbStyles, so one group holds at most this many blurbs.
	 */
	public static final int MAX_BLURBS = 2048; 

	public static final int TYPE_NONE = 0;
	public static final int TYPE_VERSE = 1;
	public static final int TYPE_REFERENCE = 2;
	public static final int TYPE_HEADING = 3;
	public static final int TYPE_SUB_HEADING = 4;

	public int _type = TYPE_NONE;
	public String _reference = null;
	public String _referenceVerse;
	public String _referenceHighlightrange = null;
	public StringBuffer _buffer;
	/**
	 * Entry i holds the end offset of blurb i within _buffer, and callers fill it.
	 */
	public int _blurbOffsets[];
	public int _blurbStyles[];
	public int _offsets[];	//offsets per blurb, built in finalizeTextGroup
	public byte _attributes[];//attribute index per blurb, built in finalizeTextGroup
	public Font _fonts[];
	public int _textColors[];
	public int _bgColors[];
	
	private Font font;

	/**
	 * _offsets gets one more entry than there are blurbs: blurb i spans _offsets[i] to
	 * _offsets[i+1]. Example: _blurbOffsets {5, 12} with 2 blurbs gives {0, 5, 12}.
	 * currentBlurbIndex must not exceed MAX_BLURBS.
	 */
	public void finalizeTextGroup(int currentBlurbIndex){
		_offsets=new int[currentBlurbIndex+1];
		_attributes=new byte[currentBlurbIndex];
		_fonts=new Font[currentBlurbIndex];
		_textColors=new int[currentBlurbIndex];
		_bgColors=new int[currentBlurbIndex];
		
		_offsets[0]=0;
		for(int i=0;i<currentBlurbIndex;i++){
			_offsets[i+1]=_blurbOffsets[i];
			// Each blurb's attribute points to its own font. The byte cast wraps above 127, so 128
			// becomes -128.
			_attributes[i]=(byte)i;
			_fonts[i]=getFontFromStyleFlag(_blurbStyles[i]);
			
			_textColors[i]=getTextColorFromStyleFlag(_blurbStyles[i]);
			_bgColors[i]=getBGColorFromStyleFlag(_blurbStyles[i]);
		}
	}

	public TextGroup() {
		font = CustomHTMLFonts.getFont();
		_blurbOffsets = new int[MAX_BLURBS];
		_blurbStyles = new int[MAX_BLURBS];
		_buffer = new StringBuffer(8192);
		resetTextGroup(TYPE_NONE);
	}

	public void resetTextGroup(int type) {
		// Resets only the first offset, the type and the buffer; reference fields and styles keep
		// their old values.
		_blurbOffsets[0] = 0;
		_type = type;
		_buffer.setLength(0);
	}

	/**
	 * Keeps only the leading digits, so "12a" gives "12". A string that is empty or does not start
	 * with a digit gives null.
	 */
	public void setReferenceAndSub(String comboReference) {
		String numString=null;
		char currentChar;
		
		for(int i=0; i<comboReference.length( ); i++) {
			currentChar = comboReference.charAt(i);
			if (currentChar > '9' || currentChar < '0') {
				break;
			}
			
			if(numString==null){
				numString="";
			}
			
			numString=numString+currentChar;
			
		} 


		_reference = numString;

		// this ignores the subreference information after the leading digits
	}

	public void setReference(String reference) {
		_reference = reference;
	}

	public void setType(int type) {
		_type = type;
	}

	public int getType() {
		return _type;
	}

	public String  getReference(){
		return _reference;
	}
	
	
	private int getTextColorFromStyleFlag(int styleflag){
		int color= 0x000000; // black
		
		if((styleflag & STYLE_FOOTNOTE) != 0) {
			// Footnote text gets 0x7F and all other text stays black.
			color=0x7F;// Dark blue color
		}
		
		return color;
	}
	
private int getBGColorFromStyleFlag(int styleflag){
	// Every blurb gets a white background whatever its flags.
	int color=0x00FFFFFF;
		
	return color;
}


	
	
	private Font getFontFromStyleFlag(int styleFlag) {
		int fontModifier=0;
		byte fontStyle=2;
					
		if((styleFlag & STYLE_BOLD) != 0) {
			fontModifier = fontModifier | Font.BOLD;
		}
		if((styleFlag & STYLE_EXTRA_BOLD) != 0) {
			// Extra bold replaces any bold bit set above. Italic and underline are ORed in
			// afterwards, so they still apply.
			fontModifier = 0x40; // extra bold; never use bold if using extra bold
		}

		if((styleFlag & STYLE_ITALIC) != 0) {
			fontModifier = fontModifier | Font.ITALIC;
		}

		if((styleFlag & STYLE_FOOTNOTE) != 0) {
			// Footnote and underline both give an underlined font.
			fontModifier = fontModifier | Font.UNDERLINED;
		}
		
		if((styleFlag & STYLE_UNDERLINE) != 0) {
			fontModifier = fontModifier | Font.UNDERLINED;
		}

		int sizer = 0;
		// A later size check overwrites an earlier one, so the largest flag wins. For example,
		// LARGE with EXTRA_LARGE at a configured 8 pt gives 10.
		if((styleFlag & STYLE_LARGE) != 0) {
			sizer = 1;
		}

		if((styleFlag & STYLE_EXTRA_LARGE) != 0) {
			sizer = 2;
		}

		if((styleFlag & STYLE_EXTRA_EXTRA_LARGE) != 0) {
			sizer = 3;
		}
		
		int fontSize = Config.getInt(Config.KEY_FONT_PT_SIZE) + sizer;

		return font.derive(fontModifier, fontSize, fontStyle);
	}
};
