/*
 * Draws a horizontally scrolling strip of tappable words and turns touches into picks.
 * setSuggestions stores the suggestion rows, the per-word alternatives and the typed word, then
 * drawSuggestions lays the words out. drawSuggestions runs with a null canvas for layout only, and
 * onDraw runs it with a real canvas to paint. A touch stores touchX, the next draw works out which
 * word lies under it, and a release or an upward drag off the strip picks that word. In
 * saved-language mode 0 a pick opens a second list of variants for that word, and picking a
 * variant rewrites that word in the composing text.
 */
package com.utility.flash.swift.emoji.stickers;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CandidateView extends View {
    /**
     * Shared empty list that clear assigns, so drawing sees an empty list rather than null.
     */
    private static final List<String> EMPTY = new ArrayList<String>();
    private SoftKeyboard service;
    private int contentWidth;
    private Drawable highlight;
    private List<String> suggestions;
    private List<String> secondary;
    /**
     * alternatives[i] holds extra spellings for the i-th word of the typed phrase; showSecondary
     * lists them ahead of the dictionary variants.
     */
    private String[][] alternatives;
    private String currentWord;
    private int verticalPadding;
    private boolean inComposition;
    private int normalColor;
    private int recommendedColor;
    private int secondaryColor;
    private int otherColor;
    private Paint paint;
    /**
     * -1 means no touch is active. Otherwise it is a view-relative x, and drawSuggestions adds
     * scrollX to it.
     */
    private int touchX = -1;
    /**
     * selectedIndex is the suggestion row being edited and secondaryIndex is the word position
     * whose variants are open; clear sets both to -1. savedScroll is the scroll position restored
     * after a variant is picked.
     */
    private int selectedIndex = -1;
    private int secondaryIndex = -1;
    /**
     * Set by the gesture detector when a drag scrolls the strip and cleared on ACTION_DOWN. While
     * it is set no word is highlighted and a release picks nothing.
     */
    private boolean scrolling;
    private int scrollTarget;
    private int savedScroll;

    /**
     * Per-word x offset and width from the last layout pass, in content coordinates. Their 40
     * slots cap how many words are laid out.
     */
    private int[] keyWidths = new int[40];
    private int[] keyOffsets = new int[40];
    /**
     * Index of the word under the touch as found by a draw; -1 means none.
     */
    private int highlightedIndex;
    private Rect padding;
    private VietnameseDictionary dictionary;

    private GestureDetector gestureDetector;

    /**
     * Construct a CandidateView for showing suggested words for completion.
     */
    public CandidateView(Context context) {
        super(context);
        highlight = context.getResources().getDrawable(
                android.R.drawable.list_selector_background);
        highlight.setState(new int[]{android.R.attr.state_enabled,
                android.R.attr.state_focused, android.R.attr.state_window_focused,
                android.R.attr.state_pressed});
        Resources r = context.getResources();

        setBackgroundColor(r.getColor(R.color.candidate_background));
        normalColor = r.getColor(R.color.candidate_normal);
        recommendedColor = r.getColor(R.color.candidate_recommended);
        secondaryColor = r.getColor(R.color.candidate_secondary_recommended);
        otherColor = r.getColor(R.color.candidate_other);

        verticalPadding = r
                .getDimensionPixelSize(R.dimen.candidate_vertical_padding);

        paint = new Paint();
        paint.setColor(normalColor);
        paint.setAntiAlias(true);
        paint.setTextSize(r.getDimensionPixelSize(R.dimen.candidate_font_height));
        paint.setStrokeWidth(0);

        dictionary = VietnameseDictionary.getInstance(r.openRawResource(R.raw.dict_vn));

        gestureDetector = new GestureDetector(null,
                new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onScroll(MotionEvent e1, MotionEvent e2,
                                            float distanceX, float distanceY) {
                        scrolling = true;
                        // Clamps the new scroll to 0..contentWidth - getWidth(). The outer max
                        // keeps it at 0 when the words are narrower than the view. Example:
                        // content 800, view 480, scrollX 300 and distanceX 50 give min(320, 350) =
                        // 320.
                        scrollTarget = (int) Math.max(0,
                                Math.min(contentWidth - getWidth(), getScrollX()
                                        + distanceX));
                        scrollTo(scrollTarget, getScrollY());
                        invalidate();
                        return true;
                    }
                });
        setHorizontalFadingEdgeEnabled(true);
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        setVerticalScrollBarEnabled(false);
    }

    private void pickSuggestion(int index) {
        // mode 0 opens the word's variants, mode 1 hands the pick to the service
        switch (service.getSavedLanguage()) {
            case 0:
                showSecondary(index);
                break;
            case 1:
                service.pickSuggestion(index);
                break;
        }
    }

    /**
     * With a null canvas this still fills keyOffsets, keyWidths, contentWidth and
     * highlightedIndex. That is how setSuggestions, showSecondary and pickSecondary refresh the
     * layout before the next frame.
     */
    private void drawSuggestions(Canvas canvas) {
        contentWidth = 0;

        if (suggestions == null && secondary == null) {
            return;
        }

        if (padding == null) {
            padding = new Rect(0, 0, 0, 0);
            if (getBackground() != null) {
                getBackground().getPadding(padding);
            }
        }
        boolean showSecondaryRecommendations = (secondary != null);
        List<String> words = new ArrayList<String>();
        // Mode 0 shows the open variant list, or else splits the first suggestion row into
        // whitespace-separated words. Mode 1 shows each suggestion row as one entry. Any other
        // mode leaves the list empty.
        switch (service.getSavedLanguage()) {
            case 0:
                if (showSecondaryRecommendations) {
                    words = secondary;
                } else if (suggestions != null && suggestions.size() > 0) {
                    String line = suggestions.get(0).trim();
                    words = Arrays.asList(line.split("\\s+"));
                }
                break;
            case 1:
                words = suggestions;
                break;
        }

        final int count = Math.min(keyWidths.length, words.size());

        final int height = getHeight();
        final int lineBottom = height + 1;

        final int wordPadding = 20;

        final Rect bgPadding = padding;
        final Paint paint = this.paint;
        final int touchX = this.touchX;
        final int scrollX = getScrollX();
        final boolean scrolling = this.scrolling;
        // Baseline that centres the text vertically. ascent is negative, so subtracting it moves
        // the baseline down. Example: height 60, text size 30 and ascent -28 give 15 + 28 = 43.
        final int y = (int) ((height - paint.getTextSize()) / 2 - paint
                .ascent());
        int x = 0;
        for (int i = 0; i < count; i++) {
            String suggestion = words.get(i);
            float textWidth = paint.measureText(suggestion);
            // Each word takes its measured width plus 20 px on each side, and its text is drawn 20
            // px in from the word's left edge.
            final int wordWidth = (int) textWidth + wordPadding * 2;

            keyOffsets[i] = x;
            keyWidths[i] = wordWidth;

            paint.setColor(normalColor);
            // The touch is moved into content coordinates by adding scrollX, and a word owns the
            // range [x, x + wordWidth).
            if (touchX != -1 && !scrolling && touchX + scrollX >= x
                    && touchX + scrollX < x + wordWidth) {
                if (canvas != null) {
                    canvas.translate(x, 0);
                    highlight.setBounds(0, bgPadding.top, wordWidth, height);
                    highlight.draw(canvas);
                    canvas.translate(-x, 0);
                }
                highlightedIndex = i;
            }

            if (canvas != null) {
                int top, bottom;
                // In the variant list the first entry is bold in secondaryColor and the rest use
                // otherColor, with full-height separators. Otherwise every word is bold in
                // recommendedColor.
                if (showSecondaryRecommendations) {
                    top = bgPadding.top;
                    bottom = lineBottom;
                    if (i == 0) {
                        paint.setFakeBoldText(true);
                        paint.setColor(secondaryColor);
                    } else {
                        paint.setColor(otherColor);
                    }
                } else {
                    paint.setFakeBoldText(true);
                    paint.setColor(recommendedColor);
                    // Short separator ending at the text baseline
                    top = (int) (y - paint.getTextSize() / 2);
                    bottom = y + 1;
                }
                canvas.drawText(suggestion, x + wordPadding, y, paint);
                // Separators are drawn in otherColor after the text, at each word's right edge.
                // Fake bold is then cleared so the next word starts unbolded.
                paint.setColor(otherColor);
                canvas.drawLine(x + wordWidth + 0.5f, top, x + wordWidth + 0.5f,
                        bottom, paint);
                paint.setFakeBoldText(false);
            }
            x += wordWidth;
        }
        contentWidth = x;

        // A pending target moves the strip one step per draw: animateScroll invalidates, and the
        // next draw comes back here until the two match.
        if (scrollTarget != getScrollX()) {
            animateScroll();
        }
    }

    /**
     * Steps scrollX 20 px toward scrollTarget and snaps to the target on arrival, requesting a
     * layout then. Example: from 0 to a target of 50, successive draws scroll to 20, 40 and then
     * 50.
     */
    private void animateScroll() {
        int scrollX = getScrollX();
        if (scrollTarget > scrollX) {
            scrollX += 20;
            if (scrollX >= scrollTarget) {
                scrollX = scrollTarget;
                requestLayout();
            }
        } else {
            scrollX -= 20;
            if (scrollX <= scrollTarget) {
                scrollX = scrollTarget;
                requestLayout();
            }
        }
        scrollTo(scrollX, getScrollY());
        invalidate();
    }


    /**
     * Writes variant secondary[wordIndex] over the secondaryIndex-th word of suggestion row
     * selectedIndex and sends the row to the service as composing text. Example: row "toi di hoc"
     * with secondaryIndex 1 and variant "đi" gives "toi đi hoc". The result is stored into row 0,
     * which is the same row because showSecondary sets selectedIndex to 0.
     */
    private void pickSecondary(int wordIndex) {
        if (suggestions == null || suggestions.size() == 0) {
            return;
        }
        if (selectedIndex < 0) {
            return;
        }
        if (selectedIndex >= suggestions.size()) {
            return;
        }
        String secondarySuggestion = secondary.get(wordIndex);

        boolean inWord = false;
        int currentIndex = -1;
        StringBuilder sb = new StringBuilder(suggestions.get(selectedIndex));
        for (int i = 0; i < sb.length(); i++) {
            boolean isWhitespace = Character.isWhitespace(sb.charAt(i));
            if (isWhitespace) {
                inWord = false;
            } else {
                if (inWord) {
                    continue;
                }
                inWord = true;
                // currentIndex counts words. It advances only on the first non-whitespace char
                // after whitespace or the start of the row.
                currentIndex++;
                if (currentIndex == secondaryIndex) {
                    // Replaces the whole word, up to the next whitespace or the end of the line.
                    int end = i;
                    while (end < sb.length() && !Character.isWhitespace(sb.charAt(end)))
                        end++;
                    sb.replace(i, end,
                            secondarySuggestion);
                    suggestions.set(0, sb.toString());
                    break;
                }
            }
        }
        service.setComposingText(sb.toString());
        // Closing the variant list restores the scroll saved by showSecondary, drops the touch and
        // re-runs layout for the restored row.
        secondary = null;
        scrollTo(savedScroll, 0);
        scrollTarget = savedScroll;
        touchX = -1;
        drawSuggestions(null);
        invalidate();
        requestLayout();
        AppLog.logDebug(getClass().getName(),
                MessageFormat.format("secondary suggestion word index {0} picked", wordIndex));
    }

    private void clearHighlight() {
        touchX = -1;
        invalidate();
    }

    private void showSecondary(int index) {
        // Alternatives come first, then the dictionary variants not already present. The
        // dictionary returns null when it has no entry or has not finished loading, which leaves
        // only the alternatives.
        String[] vnSecondaryArr = dictionary.getVariants(currentWord, index);
        String[] enSecondaryArr = alternatives[index];
        secondary = new ArrayList<String>(Arrays.asList(enSecondaryArr));
        if (vnSecondaryArr != null) {
            for (int i = 0; i < vnSecondaryArr.length; i++) {
                if (!secondary.contains(vnSecondaryArr[i]))
                    secondary.add(vnSecondaryArr[i]);
            }
        }
        selectedIndex = 0;
        secondaryIndex = index;
        // The current scroll is saved for pickSecondary, and the variant list starts at the left
        // edge.
        savedScroll = scrollTarget;
        scrollTo(0, 0);
        scrollTarget = 0;
        drawSuggestions(null);
        invalidate();
        requestLayout();
    }

    /**
     * A connection back to the service to communicate with the text field
     */
    public void setService(SoftKeyboard listener) {
        service = listener;
    }

    @Override
    public int computeHorizontalScrollRange() {
        return contentWidth;
    }

    /**
     * If the canvas is null, then only touch calculations are performed to
     * pick the target candidate.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (canvas != null) {
            super.onDraw(canvas);
        }
        drawSuggestions(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int measuredWidth = resolveSize(50, widthMeasureSpec);

        // Desired height: text size plus vertical padding and highlight padding
        Rect padding = new Rect();
        highlight.getPadding(padding);
        // The height fits one line of text plus the configured padding and the highlight
        // drawable's own top and bottom padding.
        final int desiredHeight = ((int) paint.getTextSize()) + verticalPadding
                + padding.top + padding.bottom;

        // Maximum possible width and desired height
        setMeasuredDimension(measuredWidth,
                resolveSize(desiredHeight, heightMeasureSpec));
    }

    /**
     * Selects the word that was tapped.
     */
    @Override
    public boolean onTouchEvent(MotionEvent me) {
        // Events the detector uses for scrolling stop here.
        if (gestureDetector.onTouchEvent(me)) {
            return true;
        }

        int action = me.getAction();
        int x = (int) me.getX();
        int y = (int) me.getY();
        // Recorded on each action that reaches this point, so the next draw can recompute the
        // highlighted word.
        touchX = x;

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                scrolling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Dragging the finger to or above the strip's top edge picks the highlighted word
                // at once, without waiting for a release.
                if (y <= 0) {
                    // Fling up!?
                    if (highlightedIndex >= 0) {
                        if (secondary != null) {
                            pickSecondary(highlightedIndex);
                        } else {
                            pickSuggestion(highlightedIndex);
                        }
                        highlightedIndex = -1;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // A release picks a word only when the gesture was not a scroll. Either way the
                // highlight is dropped.
                if (!scrolling) {
                    if (highlightedIndex >= 0) {
                        if (secondary != null) {
                            pickSecondary(highlightedIndex);
                        } else {
                            pickSuggestion(highlightedIndex);
                        }
                    }
                }
                highlightedIndex = -1;
                clearHighlight();
                requestLayout();
                return true;
            default:
                return true;
        }
        invalidate();
        return true;
    }

    public void clear() {
        suggestions = EMPTY;
        secondary = null;
        alternatives = null;
        currentWord = null;
        touchX = -1;
        highlightedIndex = -1;
        selectedIndex = -1;
        secondaryIndex = -1;
        invalidate();
    }

    public void setSuggestions(List<String> suggestions, String[][] alternatives,
                               String currentWord, boolean completions, boolean typedWordValid) {
        // clear runs first, so a null list leaves the strip empty with no alternatives. The rows
        // are copied because pickSecondary edits row 0 in place, while alternatives is kept by
        // reference.
        clear();
        if (suggestions != null) {
            this.suggestions = new ArrayList<String>(suggestions);
            this.alternatives = alternatives;
            this.currentWord = currentWord;
        }
        inComposition = typedWordValid;
        scrollTo(0, 0);
        scrollTarget = 0;
        drawSuggestions(null);
        invalidate();
        requestLayout();
    }

    public List<String> getSuggestions() {
        return suggestions;
    }
}
