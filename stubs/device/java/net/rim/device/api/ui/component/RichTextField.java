/* Stand-in for the BlackBerry handset: rich text (its text; the fonts are kept, not drawn). */
package net.rim.device.api.ui.component;

import net.rim.device.api.ui.Font;

public class RichTextField extends LabelField {
	public RichTextField() {
		this("", 0);
	}

	public RichTextField(String text) {
		this(text, 0);
	}

	public RichTextField(String text, long style) {
		super(text, style);
	}

	public RichTextField(String text, int[] offsets, byte[] attributes, Font[] fonts, long style) {
		super(text, style);
		if (fonts != null && fonts.length > 0 && fonts[0] != null) {
			setFont(fonts[0]);
		}
	}

	protected boolean isFocusableByDefault() {
		return true;
	}
}
