/*
 * Adds strikethrough for del tags and an absolute text size for font tags while HTML is turned
 * into an Editable. An opening tag records the current text length on a position stack; a font tag
 * also pushes its size attribute onto a second stack. The matching closing tag pops that start and
 * spans from it to the current end. Both tag kinds share the position stack, so tags must close in
 * the reverse order they opened.
 */
package com.renrofen.plugin.usercenter.util;

import android.text.Editable;
import android.text.Spannable;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StrikethroughSpan;

import com.renrofen.utils.CollectionUtils;
import com.renrofen.utils.DensityUtils;

import java.util.Stack;

import org.xml.sax.Attributes;

import tv.newtv.cboxtv.AppContext;

public class HtmlSpanTagHandler implements HtmlUtils.TagHandler {

    private Stack<Integer> positionStack;
    private Stack<String> sizeStack;

    public HtmlSpanTagHandler() {
    }

    @Override
    public boolean handleTag(boolean opening, String tag, Editable output, Attributes attributes) {
        if (opening) {
            applyStartTag(tag, output, attributes);
        } else {
            applyEndTag(tag, output, attributes);
        }
        // Returns true for del, whether opening or closing, and false for every other tag,
        // including font.
        return isDelTag(tag);
    }

    private boolean isDelTag(String tag) {
        if (tag.equalsIgnoreCase("del")) {
            return true;
        }
        return false;
    }

    private void applyStrikeSpan(Editable output) {
        // A closing del needs an earlier opening del; with none, the stack is null or empty and
        // this pop throws. Example: at <del> the text is 3 chars long, two more are appended, so
        // the span covers [3, 5).
        Integer position = positionStack.pop();
        int where = output.length();

        StrikethroughSpan strikethroughSpan = new StrikethroughSpan();
        output.setSpan(strikethroughSpan, position, where, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    private void applyFontSpan(Editable output) {
        if (CollectionUtils.isEmpty(sizeStack)) {
            return;
        }

        try {
            String size = sizeStack.pop();
            // Size and position are both popped before parsing. A missing or non-numeric size
            // therefore still leaves the stacks balanced; the exception is only printed and no
            // span is set.
            Integer position = positionStack.pop();
            int defaultSize = Integer.parseInt(size);
            AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(DensityUtils.getPixelSize(AppContext.getContext5(), defaultSize));
            int where = output.length();
            // EXCLUSIVE_EXCLUSIVE keeps text inserted later at either edge out of the span.
            output.setSpan(absoluteSizeSpan, position, where, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void applyEndTag(String tag, Editable output, Attributes attributes) {
        if (tag.equalsIgnoreCase("font")) {
            applyFontSpan(output);
        } else if (tag.equalsIgnoreCase("del")) {
            applyStrikeSpan(output);
        }
    }

    private void pushStrikeStart(Editable output) {
        if (positionStack == null) {
            positionStack = new Stack<>();
        }
        positionStack.push(output.length());
    }

    private void pushFontStart(Editable output, Attributes attributes) {
        if (positionStack == null) {
            positionStack = new Stack<>();
        }
        positionStack.push(output.length());

        if (sizeStack == null) {
            sizeStack = new Stack<>();
        }

        sizeStack.push(HtmlUtils.getAttributeValue(attributes, "size"));
    }

    private void applyStartTag(String tag, Editable output, Attributes attributes) {
        if (tag.equalsIgnoreCase("font")) {
            pushFontStart(output, attributes);
        } else if (tag.equalsIgnoreCase("del")) {
            pushStrikeStart(output);
        }
    }
}
