/*
 * A button that draws its label as outlined text. It strokes the text in the stroke color, then
 * fills the same text on top in the text color. setStroke and setColorText change the colors and
 * width and invalidate so the next onDraw uses them.
 */
package com.solsatra.android.hpk.china.policy;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

public class StrokeButton extends AppCompatButton {
  private int strokeColor = Color.BLACK;
  private int textColor = Color.WHITE;
  private float strokeWidth = 6;

  public StrokeButton(Context context) {
    super(context);
    init();
  }

  public StrokeButton(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  public StrokeButton(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init();
  }

  /**
   * Shared by all three constructors, so XML-inflated and code-created buttons start with white,
   * non-capitalized text.
   */
  private void init() {
    setTextColor(textColor);
    setAllCaps(false);
  }

  /**
   * super.onDraw is not called, so these two passes are the only text drawn. getPaint returns the
   * view's own paint, so the style and color set here carry over between draws.
   */
  @Override protected void onDraw(Canvas canvas) {
    String buttonText = getText().toString();

    Paint paint = getPaint();
    paint.setStyle(Paint.Style.STROKE);
    paint.setStrokeWidth(strokeWidth);
    paint.setColor(strokeColor);
    paint.setFakeBoldText(true);

    float textWidth = paint.measureText(buttonText);
    float textX = (getWidth() - textWidth) / 2;
    // This centers the baseline vertically, pushed slightly lower by the 1.1 factor. For example,
    // with ascent -40, descent 10 and height 100, it gives 50 + 16.5 = 66.5, whereas exact
    // centering would be 65.
    float textY = getHeight() / 2.0f - (paint.descent() + paint.ascent()) / 2 * 1.1f;
    canvas.drawText(buttonText, textX, textY, paint);

    // The fill pass is drawn over the stroke pass, so only the outer half of the stroke stays
    // visible as an outline.
    paint.setStyle(Paint.Style.FILL);
    paint.setColor(textColor);
    canvas.drawText(buttonText, textX, textY, paint);
  }

  public void setColorText(int textColor) {
    this.textColor = textColor;
    setTextColor(textColor);
    invalidate();
  }

  public void setStroke(int color, float width) {
    strokeColor = color;
    strokeWidth = width;
    invalidate();
  }
}
