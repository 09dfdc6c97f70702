/*
 * Adds size and strikethrough styling to HTML parsed through HtmlTagUtils. Each opening font or
 * del tag pushes the current output length onto startIndices, and a font tag also pushes its size
 * attribute. The matching closing tag pops that start and spans from it to the current end. Both
 * tags share startIndices, so they must nest properly for each closing tag to pop its own start.
 */
package com.renrofen.plugin.usercenter.util;

import android.text.Editable;
import android.text.Spannable;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StrikethroughSpan;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.renrofen.libs.util.DisplayUtils;
import com.renrofen.libs.util.RxBus;
import com.renrofen.plugin.usercenter.UserCenterApplication;

import java.util.Stack;

import org.xml.sax.Attributes;

public final class TextStyleTagHandler implements HtmlTagUtils.HtmlTagHandler {
	private Stack<Integer> startIndices;
	private Stack<String> fontSizes;

	@Override
	public final boolean handleTag(final boolean opening, final String tag, final Editable output, final Attributes attribs) {
		if (opening) {
            if (tag.equalsIgnoreCase("font")) {
            	if (startIndices == null) startIndices = new Stack<>();
                startIndices.push(output.length());

                if (fontSizes == null) fontSizes = new Stack<>();
                fontSizes.push(HtmlTagUtils.getAttributeValue(attribs, "size"));
            }
            else if (tag.equalsIgnoreCase("del")) {
            	if (startIndices == null) startIndices = new Stack<>();
                startIndices.push(output.length());
            }            
        }
        else {
            if (tag.equalsIgnoreCase("font")) {
                if (!RxBus.isEmpty(fontSizes)) {
                	try {
                		// Both stacks are popped before parsing, so a missing or non-numeric size
                		// drops that tag's styling but keeps the stacks aligned for the outer
                		// tags.
                		final int start = startIndices.pop();
                		final int fontSize = Integer.parseInt(fontSizes.pop());
                		output.setSpan(new AbsoluteSizeSpan(DisplayUtils.sp2px(UserCenterApplication.appContext, fontSize)), start, output.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                	}
                	catch (Exception e) {
                		ThrowableExtension.printStackTrace(e);
                	}
                }
            } 
            else if (tag.equalsIgnoreCase("del")) {
            	output.setSpan(new StrikethroughSpan(), startIndices.pop(), output.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        	}
        }
        // True for del on both opening and closing; font and every other tag return false.
        return tag.equalsIgnoreCase("del");
    }
}
