/*
 * A fixed-size three-dot loading indicator driven by a Handler loop. start resets the step and
 * posts frameRunnable, which sets the step, triggers a redraw and reposts itself every 200 ms
 * until stop removes it. onDraw draws the dot for the current step larger, using activePaint.
 */
package com.sdk.address.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆点加载view
 */
public class DotLoadingView extends View {

	// 灰色
	public static final int GRAY_COLOR = Color.parseColor("#e5e5e5");
	public static final int LIGHT_ORANGE_COLOR = Color.parseColor("#FEC4A8");
	public static final int ORANGE_COLOR = Color.parseColor("#FF915A");


	private int dotX1, dotX2, dotX3, centerY;
	/**
	 * Which dot is enlarged: 0 none, 1 to 3 the first to third.
	 */
	public int step;
	private float smallRadius = 8, largeRadius = 12;
	private Paint grayPaint, activePaint;
	public Handler handler = new Handler();

	/**
	 * Sizes in raw pixels; onMeasure reports them whatever the parent asks.
	 */
	private final int width = 120, height = 40; // 宽高
	Runnable frameRunnable = new Runnable() {
		@Override
		public void run() {
			// Shows the current step, then advances; from start the sequence is 0, 1, 2, 3, then
			// wraps to 1, so 0 appears only once per start.
			setStep(step);
			step++;
			if (step >= 4) {
				step = 1;
			}
			// Reposts itself; only removeCallbacks in start or stop ends the loop.
			handler.postDelayed(frameRunnable, 200);
		}
	};

	public DotLoadingView(Context context) {
		super(context);
		initPaints();
	}

	public DotLoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaints();
	}

	public DotLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initPaints();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

    private void initPaints() {
		//灰色圆点
		grayPaint = new Paint();
		grayPaint.setColor(GRAY_COLOR);
		grayPaint.setAntiAlias(true); // 抗锯齿
		grayPaint.setStyle(Paint.Style.FILL);
		//当前圆点
		activePaint = new Paint();
		activePaint.setColor(GRAY_COLOR);
		activePaint.setStyle(Paint.Style.FILL);

		// 计算圆点位置（居中对称）
		dotX1 = 20;
		// Spacing is 40 px, leaving 20 px on each side of the 120 px width; the 12 px large radius
		// fits within the 40 px height around Y 20.
		dotX2 = 60;
		dotX3 = 100;
		centerY = 20;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// 根据step绘制3个点
		switch (step) {
			case 0: // 全部为小圆点
				canvas.drawCircle(dotX1, centerY, smallRadius, grayPaint);
				canvas.drawCircle(dotX2, centerY, smallRadius, grayPaint);

				canvas.drawCircle(dotX3, centerY, smallRadius, grayPaint);

				break;
			case 1: // 第1个放大，其他正常
				canvas.drawCircle(dotX1, centerY, largeRadius, activePaint);
				canvas.drawCircle(dotX2, centerY, smallRadius, grayPaint);
				canvas.drawCircle(dotX3, centerY, smallRadius, grayPaint);
				break;
			case 2: // 第2个放大，其他正常
				canvas.drawCircle(dotX1, centerY, smallRadius, grayPaint);
				canvas.drawCircle(dotX2, centerY, largeRadius, activePaint);
				canvas.drawCircle(dotX3, centerY, smallRadius, grayPaint);
				break;
			case 3: // 第3个放大，其他正常
				canvas.drawCircle(dotX1, centerY, smallRadius, grayPaint);
				canvas.drawCircle(dotX2, centerY, smallRadius, grayPaint);

				canvas.drawCircle(dotX3, centerY, largeRadius, activePaint);
				break;
		}
	}

	/**
	 * 设置当前步骤（0/1/2/3），自动刷新绘制
	 */
	public void setStep(int step) {
		this.step = step;
		invalidate(); // 触发重绘
	}

	/**
	 * 开始动画逻辑（模拟循环的“1→2→3→重置为1”）
	 */
	public void start() {
		step = 0;
		// Removing pending frames first keeps repeated start calls from running two loops at once.
		handler.removeCallbacks(frameRunnable);
		handler.post(frameRunnable);
	}

	/**
	 * 停止动画
	 */
	public void stop() {
		step = 0;
		handler.removeCallbacks(frameRunnable);
	}
}
