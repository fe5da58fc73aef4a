/*
 * Builds a mock-up image and shows it. Each region's picture is warped onto its mesh, masked by
 * its overlay and covered by the module's background to form the merged bitmap. shot() then turns
 * that bitmap about the Y axis with a Camera and pads it by the gap sizes into the result bitmap,
 * which onDraw fits inside the view. setModule must run before regions are updated or shot() is
 * called, and changes take effect only at the next shot(). Touches either set the rotation angle,
 * in rotation mode, or are mapped back into region coordinates to report long presses and taps
 * through the two listeners.
 */
package com.seldarix.screenshot.wiget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.FontMetrics;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.seldarix.screenshot.R;
import com.seldarix.screenshot.bean.Module;
import com.seldarix.screenshot.bean.Region;
import com.seldarix.screenshot.util.BitmapUtils;
import com.seldarix.screenshot.util.FileUtil;
import com.seldarix.screenshot.util.ScreenUtils;

import java.math.BigDecimal;

/**
 * 自定义截屏视图
 */
public class ShotView extends View {

	private Context mContext;
	private Paint mPaint;

	// 接口属性
	private Module module;
	/**
	 * Gap sizes in pixels, used as amounts rather than coordinates: left and right widen the
	 * result bitmap, top and bottom make it taller.
	 */
	private Rect gapRect = new Rect();
	/**
	 * When true the gap area stays transparent instead of being filled white.
	 */
	private boolean gapAlpha;
	/**
	 * Rotation about the Y axis in degrees, applied in makeResultBitmap; set by drags in rotation
	 * mode or by setDegreen.
	 */
	private float degreeY;
	private boolean ratationMode;
	/**
	 * Regions and background composed at the background's own size; rebuilt only when needReMerge
	 * is set.
	 */
	private Bitmap mergBitmap;
	/**
	 * The rotated, padded image that onDraw shows; recycled and replaced on every shot().
	 */
	private Bitmap resultBitmap;
	private boolean showGongzhonghao;
	private String gongzhonghaoLocal;
	/**
	 * Last combined bitmap returned by getResultBitmap with the promotion appended; recycled on
	 * the next call.
	 */
	private Bitmap resultBitmapWithTuiguang;

	// 逻辑属性
	private Camera mCamera;
	private Matrix matrix;
	/**
	 * Canvas over resultBitmap, recreated whenever the result is rebuilt.
	 */
	private Canvas canvas;// 渲染

	// 判断是否需要重新合成图片
	private boolean needReMerge;

	/**
	 * Read in setModule; the merged bitmap and the touch mapping both work in this pixel size.
	 */
	private int width;// 背景图片原始宽度
	private int height;// 背景图片原始高度
	/**
	 * Replaced on every draw; touch handling uses it to map view coordinates back to bitmap
	 * pixels.
	 */
	private RectF drawRect;// 背景图片绘制范围
	private int fontHeight;

	// 角度文字位置及点击范围
	private int clickLeft = 50;
	/**
	 * The angle label's baseline sits this many pixels above the view bottom, clickLeft pixels
	 * from the left edge.
	 */
	private int clickBottom = 100;
	/**
	 * Touch area of the angle label, computed on the first onDraw that shows a nonzero angle and
	 * kept afterwards.
	 */
	Rect clickAngleRect;

	// 用于计算移动方向、距离等
	private float mX;
	/**
	 * mX and mY hold the previous touch position and are updated on every move, so the tap check
	 * on release measures from the last move, not the down point.
	 */
	private float mY;
	/**
	 * deltaX and deltaY are movement summed since the down event.
	 */
	private float deltaX;
	private float deltaY;
	/**
	 * Angle reached at the end of the last rotation drag; the next drag adds its offset to it.
	 */
	private float anchorDegree;
	/**
	 * Time of the down event in milliseconds.
	 */
	private long time;
	/**
	 * Set once a long press is detected, so the release does not also ask the listener to hide the
	 * menu.
	 */
	private boolean clickLock;

	/** 监听 */
	// region 点击监听
	private OnRegionClickLisenter regionClickLisenter;

	/**
	 * Receives the rid of the region that a quick tap landed in.
	 */
	public interface OnRegionClickLisenter {
		/**
		 * 选区被点击
		 * 
		 * @param rid
		 */
		void onRegionClick(int rid);
	}

	// region 菜单监听
	private OnRegionMenuLisenter onRegionMenuLisenter;

	/**
	 * doShowMenu is called on a long press inside a region; doHideMenu is called on release when
	 * no long press happened, and a true return skips the tap check for that release.
	 */
	public interface OnRegionMenuLisenter {

		/**
		 * 隐藏菜单
		 * 
		 * @return 返回是否消费事件
		 */
		boolean doHideMenu();

		void doShowMenu(int rid);
	}

	public ShotView(Context context) {
		this(context, null);
	}

	public ShotView(Context context, AttributeSet attrs) {

		this(context, attrs, 0);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// A height measured as AT_MOST, as wrap_content gives, is rejected with an exception, so
		// the view needs an exact or unspecified height.
		if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
			throw new RuntimeException(this.getClass().getSimpleName()
					+ " 必须指定高度");
		}
	}

	public ShotView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		// Drawing for this view runs on a software layer.
		setLayerType(LAYER_TYPE_SOFTWARE, null);
		this.mContext = context;
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setColor(Color.WHITE);
		mPaint.setTextSize(ScreenUtils.sp2px(context, 14));
		FontMetrics fontMetrics = mPaint.getFontMetrics();
		// Line height from the top to the bottom of the font metrics; onDraw uses it as the height
		// of the angle label's touch area.
		fontHeight = (int) (fontMetrics.bottom - fontMetrics.top);
	}

	public ShotView setGaps(Rect gapRect) {
		// The given Rect is kept, not copied, so the single-side setters below also change the
		// caller's Rect.
		this.gapRect = gapRect;
		return this;
	}

	public ShotView setLeftGap(int left) {
		this.gapRect.left = left;
		return this;
	}

	public ShotView setTopGap(int top) {
		this.gapRect.top = top;
		return this;
	}

	public ShotView setRightGap(int right) {
		this.gapRect.right = right;
		return this;
	}

	public ShotView setBottomGap(int bottom) {
		this.gapRect.bottom = bottom;
		return this;
	}

	/**
	 * 更新选区图片
	 * 
	 * @param rid
	 * @param newImageLocal
	 * @param newCrop
	 *            是否裁切
	 */
	public ShotView updateRegion(int rid, String newImageLocal, boolean newCrop) {
		// Needs a module set first. The rotation resets to 0 for the new image; only an existing
		// rid is changed, but a re-merge is flagged either way.
		needReMerge = true;
		if (module.getRegion(rid) != null) {

			module.getRegion(rid).setDegree(0) // 角度
					.setImg(newImageLocal) // 新的图片
					.setCrop(newCrop);// 是否裁切
		}
		return this;
	}

	/**
	 * 旋转选区图片
	 * 
	 * @param rid
	 * @param degree
	 *            增加的角度
	 */
	public ShotView updateRegion(int rid, int degree) {
		needReMerge = true;
		if (module.getRegion(rid) != null) {
			// Example: 270 plus 180 gives 450 % 360 = 90; a negative sum keeps its sign, so -90
			// stays -90.
			module.getRegion(rid).setDegree(
					(module.getRegion(rid).getDegree() + degree) % 360); // 角度
		}
		return this;
	}

	/**
	 * 设置模块
	 * 
	 * @param module
	 */
	public ShotView setModule(Module module) {
		needReMerge = true;
		this.module = module;
		// The size is read first without a full decode; the full decode below is the fallback when
		// that reports zero.
		Point widthAndHeight = BitmapUtils.getBitmapWidthAndHeight(module
				.getImgLocal());
		this.width = widthAndHeight.x;
		this.height = widthAndHeight.y;
		// 如果仅解析大小查询异常，再进行完整解析
		if (width == 0 || height == 0) {
			Bitmap bitmap = BitmapFactory.decodeFile(module.getImgLocal());
			this.width = bitmap.getWidth();
			this.height = bitmap.getHeight();
			bitmap.recycle();
		}
		return this;
	}

	public Module getModule() {
		return module;
	}

	public void shot() {
		// 合成图片
		if (needReMerge) {
			// The merged bitmap is rebuilt only after setModule or updateRegion; the result is
			// rebuilt on every call, since the angle and gaps change without flagging a merge.
			mergBitmap = makeMergBitmap();
			needReMerge = false;
		}

		// 合成特效
		resultBitmap = makeResultBitmap();

		// 重新绘制
		invalidate();
	}

	/**
	 * Only stores the angle; it appears after the next shot().
	 */
	public void setDegreen(float degreeY) {

		this.degreeY = degreeY;
	}

	public ShotView setGapAlpha(boolean gapAlpha) {
		this.gapAlpha = gapAlpha;
		return this;
	}

	private Bitmap makeResultBitmap() {
		if (mergBitmap == null) {
			return null;
		}

		{
			// A bitmap handed out earlier by getResultBitmap without the promotion is this object
			// and is recycled here. The new size is the background plus the gaps, e.g. 1000 by
			// 2000 with 20-pixel gaps on every side gives 1040 by 2040.
			if (resultBitmap != null && !resultBitmap.isRecycled()) {
				resultBitmap.recycle();
				resultBitmap = null;
				canvas = null;
			}
			// 用于最终渲染的图片
			resultBitmap = Bitmap.createBitmap(gapRect.left + gapRect.right
					+ width, gapRect.top + gapRect.bottom + height,
					Config.ARGB_8888);
		}

		{
			// 开始渲染
			canvas = new Canvas(resultBitmap);
			// 绘制背景
			if ((gapRect.left > 0 || gapRect.top > 0 || gapRect.right > 0 || gapRect.bottom > 0)
					&& !gapAlpha) {
				// White only when at least one gap is positive and gapAlpha is false; otherwise
				// the bitmap stays transparent.
				canvas.drawColor(Color.WHITE);
			}
		}

		{
			// Camera旋转
			if (mCamera == null) {
				mCamera = new Camera();
				// Camera and matrix are made on first use and reused; the camera is placed farther
				// from the image than its default z of -8, which weakens the perspective of the
				// turn.
				mCamera.setLocation(0, 0, -100);
				matrix = new Matrix();
			}
			// save and restore around rotateY keep the camera's state from building up between
			// shots; the matrix is reset before it is read.
			mCamera.save();
			mCamera.rotateY(degreeY);
			matrix.reset();
			mCamera.getMatrix(matrix);
			mCamera.restore();

			// Moving the centre to the origin before the rotation and back after it turns the
			// picture about its centre instead of its left edge.
			matrix.preTranslate(-width / 2.0F, -height / 2.0F);
			matrix.postTranslate(width / 2.0F, height / 2.0F);
		}

		// 图片绘制入画布
		if (mergBitmap != null && BitmapUtils.matrixEnable(width,height,matrix)) {
			// Applying the matrix here yields the bounding box of the turned picture, which
			// narrows as the angle nears 90.
			Bitmap scaledBitmap = Bitmap.createBitmap(mergBitmap, 0, 0, width,
					height, matrix, true);

			// The turned picture is scaled to the height between the top and bottom gaps at its
			// own aspect ratio and centred horizontally. Example: result 1000 by 2000, no gaps,
			// turned bitmap 800 by 2000 gives scaledWidth 800, left 100, right 900.
			float scaledWidth = (float) scaledBitmap.getWidth()
					/ scaledBitmap.getHeight()
					* (resultBitmap.getHeight() - gapRect.top - gapRect.bottom);

			float left = (resultBitmap.getWidth() - scaledWidth) / 2;
			float right = resultBitmap.getWidth() - left;
			canvas.drawBitmap(scaledBitmap, null, new RectF(left, gapRect.top,
					right, resultBitmap.getHeight() - gapRect.bottom), mPaint);
		}

		return resultBitmap;
	}

	// 渲染处理过的图片
	private Bitmap makeMergBitmap() {
		// 清理掉上次Merg
		if (mergBitmap != null && !mergBitmap.isRecycled()) {
			// The previous merge is recycled; with no module null is returned, and
			// makeResultBitmap then returns null too.
			mergBitmap.recycle();
			mergBitmap = null;
		}
		if (module == null) {
			return mergBitmap;
		}

		{
			// 用于最终渲染的图片
			mergBitmap = Bitmap.createBitmap(width, height, Config.ARGB_8888);
			// Same size as the background, so region mesh coordinates and the stretched overlay
			// share its pixel space.
			Canvas mergCanvas = new Canvas(mergBitmap);

			// 有选区才处理
			if (module.getRegionList() != null) {
				for (Region region : module.getRegionList()) {
					// Null when the image is missing or fails to decode; such regions are skipped.
					Bitmap regionBitmap = makeRegionImgBitmap(region);
					// 有图片才进行合成
					if (regionBitmap != null) {
						// 合成多个区域
						mergCanvas.saveLayer(region.getMeshRect(), mPaint);

						// The layer bounded by the mesh rect isolates this region, so the DST_IN
						// overlay below trims only this region's pixels and not earlier ones;
						// drawBitmapMesh warps the image onto the meshw by meshh grid of vertices.
						mergCanvas.drawBitmapMesh(regionBitmap,
								region.getMeshw(), region.getMeshh(),
								region.getMeshDots(), 0, null, 0, mPaint);

						regionBitmap.recycle();

						// DST_IN keeps the warped image only where the overlay is opaque, scaled
						// by its alpha; the overlay is stretched over the whole bitmap.
						mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
						Bitmap overlay = BitmapFactory.decodeFile(region
								.getOverlayLocal());
						// 解析失败时overlay为null
						if (overlay != null) {
							mergCanvas.drawBitmap(overlay, null, new Rect(0, 0, width,
									height), mPaint);
							overlay.recycle();
						}

						// The Xfermode is cleared before restore so the layer merges normally and
						// later draws are unaffected.
						mPaint.setXfermode(null);
						mergCanvas.restore();
					}

				}
			}
			// 有图片才进行合成
			if (FileUtil.isFileExist(module.getImgLocal())) {
				// The background is drawn last, over all regions, so region images show only
				// through its transparent parts.
				Bitmap edgBitmap = BitmapFactory.decodeFile(module
						.getImgLocal());
				if (edgBitmap != null) {
					mergCanvas.drawBitmap(edgBitmap, null, new Rect(0, 0, width,
							height), mPaint);
					edgBitmap.recycle();
				}

			}
		}

		return mergBitmap;

	}

	/**
	 * Returns the region image turned by its degree and fitted to the mesh rect's size, or null if
	 * the file is missing or fails to decode.
	 */
	private Bitmap makeRegionImgBitmap(Region region) {

		Bitmap regionImgBitmap = null;

		if (FileUtil.isFileExist(region.getImg())) {
			Bitmap originBitmap = BitmapFactory.decodeFile(region.getImg());
			if (originBitmap == null) {
				// 解析失败
				return null;
			}
			// 1.旋转图片
			if (region.getDegree() != 0) {
				originBitmap = BitmapUtils.rotate(region.getDegree(),
						originBitmap);
			}

			// 3.获取绘制范围
			float ratio = (float) originBitmap.getWidth()
					/ originBitmap.getHeight();
			// Taken from the RectF floats, so fractional mesh sizes keep their exact ratio.
			float meshRatio = region.getMeshRect().width()
					/ region.getMeshRect().height();

			regionImgBitmap = Bitmap.createBitmap(
					(int) region.getMeshRect().width(),
					(int) region.getMeshRect().height(), Config.ARGB_8888);
			Canvas canvas = new Canvas(regionImgBitmap);

			Rect srcRect = null;
			// 4.裁切
			if (region.isCrop()) {
				// Crop takes a centred part with the mesh's aspect ratio; without crop srcRect
				// stays null and the whole image is stretched. Example: a 1200 by 800 image (1.5)
				// into a 400 by 400 mesh (1) gives dstWidth 800, source columns 200 to 1000.
				srcRect = new Rect();
				if (ratio > meshRatio) {
					int dstWidth = (int) (originBitmap.getHeight() * meshRatio);

					srcRect.left = (originBitmap.getWidth() - dstWidth) / 2;
					srcRect.top = 0;
					srcRect.right = (originBitmap.getWidth() + dstWidth) / 2;
					srcRect.bottom = originBitmap.getHeight();
				} else {
					int dstHeight = (int) (originBitmap.getWidth() / meshRatio);
					srcRect.left = 0;
					srcRect.top = (originBitmap.getHeight() - dstHeight) / 2;
					srcRect.right = originBitmap.getWidth();
					srcRect.bottom = (originBitmap.getHeight() + dstHeight) / 2;
				}
			}

			// 5.绘制
			canvas.drawBitmap(originBitmap, srcRect, new Rect(0, 0,
					regionImgBitmap.getWidth(), regionImgBitmap.getHeight()),
					mPaint);
		}

		return regionImgBitmap;
	}

	/**
	 * 这里的点击闭包、方向敏感，会阻塞事件分发
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// DOWN is consumed so the view receives the rest of the gesture.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mX = event.getX();
			mY = event.getY();
			deltaX = 0;
			deltaY = 0;
			time = System.currentTimeMillis();
			clickLock = false;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (ratationMode) {
				// 根据缩略图横向滑动旋转
				if (Math.abs(event.getX() - mX) > Math.abs(event.getY() - mY)) {
					// Only moves more horizontal than vertical turn the picture.
					deltaX += event.getX() - mX;
					// Angle is the summed horizontal drag as a share of the view width times 180,
					// plus the anchor, wrapped at 360 and rounded to one decimal. Example: width
					// 1080, deltaX 540, anchor 30 gives 120.0; a full-width drag turns 180
					// degrees.
					degreeY = new BigDecimal(
							(deltaX / getWidth() * 180 + anchorDegree)
									% 360).setScale(1, BigDecimal.ROUND_HALF_UP)
							.floatValue();
					// Every qualifying move re-renders the result.
					shot();
				}
			} else {
				// 拖动判定
				deltaX += event.getX() - mX;
				deltaY += event.getY() - mY;
				// A long press is under 10 pixels of summed movement on each axis and over 200 ms
				// since down; it fires again on each later move while this holds.
				if (Math.abs(deltaX) < 10
						&& Math.abs(deltaY) < 10
						&& System.currentTimeMillis() - time > 200) {
					clickLock = true;
					if (module != null && module.getRegionList() != null) {
						// FIXME 需要优化
						for (Region region : module.getRegionList()) {
							RectF meshRect = region.getMeshRect();
							// Maps the mesh rect from bitmap pixels to view coordinates: divide by
							// the ratio of background width to drawn width, then offset by the
							// drawn origin. Example: width 1000 drawn 500 wide from x 40 gives
							// scale 2, so mesh left 200 lands at 140.
							float scale = width / drawRect.width();
							RectF contentRect = new RectF();
							contentRect.left = drawRect.left + meshRect.left
									/ scale;
							contentRect.top = drawRect.top + meshRect.top
									/ scale;
							contentRect.right = drawRect.left + meshRect.right
									/ scale;
							contentRect.bottom = drawRect.top + meshRect.bottom
									/ scale;

							// 判断坐标是否在选区内
							if (contentRect.contains(event.getX(), event.getY())
									&& onRegionMenuLisenter != null) {
								// Only the first region in list order that holds the point is
								// reported.
								onRegionMenuLisenter.doShowMenu(region.getRid());
								break;
							}
						}

					}
				}
			}
			// Stored after every move, so deltas add up step by step.
			mX = event.getX();
			mY = event.getY();
			break;
		case MotionEvent.ACTION_UP:
			if (ratationMode) {
				// The angle is kept so the next drag continues from it; a release with no
				// horizontal drag inside the angle label instead resets the rotation to zero.
				anchorDegree = degreeY;
				// 旋转转正
				if (deltaX == 0 && anchorDegree != 0
						&& clickAngleRect.contains((int) event.getX(), (int) event.getY())) {
						degreeY = 0;
						anchorDegree = 0;
						shot();
				}
			} else {
				boolean doExtral = false;

				// 隐藏菜单
				if (!clickLock && onRegionMenuLisenter != null) {
					// With no long press the listener may hide an open menu; a true return means
					// the release was used for that.
					doExtral = onRegionMenuLisenter.doHideMenu();
				}

				// 菜单被隐藏后不再进行选区点击判定
				// 坐标控制
				if (!doExtral && Math.abs(event.getX() - mX) < 10
						&& Math.abs(event.getY() - mY) < 10
						&& System.currentTimeMillis() - time < 100) {
					// Reached on a tap: under 10 pixels from the last recorded point on each axis
					// and under 100 ms since down; the same mapping as the long press finds the
					// region.
					if (module != null && module.getRegionList() != null) {
						// FIXME 需要优化
						for (Region region : module.getRegionList()) {
							RectF meshRect = region.getMeshRect();
							float scale = width / drawRect.width();
							RectF contentRect = new RectF();
							contentRect.left = drawRect.left + meshRect.left
									/ scale;
							contentRect.top = drawRect.top + meshRect.top
									/ scale;
							contentRect.right = drawRect.left + meshRect.right
									/ scale;
							contentRect.bottom = drawRect.top + meshRect.bottom
									/ scale;

							// 判断坐标是否在选区内
							if (contentRect.contains(event.getX(), event.getY())
									&& regionClickLisenter != null) {
								regionClickLisenter.onRegionClick(region
										.getRid());
								break;
							}
						}

					}
				}
			}
			break;
		}
		// Move and up events return the superclass result.
		return super.onTouchEvent(event);
	}

	public void setOnRegionMenuLisenter(OnRegionMenuLisenter lisenter) {
		this.onRegionMenuLisenter = lisenter;
	}

	public void setOnRegionClickLisenter(OnRegionClickLisenter lisenter) {
		this.regionClickLisenter = lisenter;
	}

	// 绘制背景图片
	private Bitmap makeEdgBitmap() {
		// Draws the module image stretched to the background size on a new bitmap; returns null if
		// the file is missing and a blank bitmap if decoding fails.
		if (FileUtil.isFileExist(module.getImgLocal())) {
			Bitmap edgBitmap = Bitmap.createBitmap(width, height, Config.ARGB_8888);
			Canvas edgCanvas = new Canvas(edgBitmap);
			Bitmap originBitmap = BitmapFactory.decodeFile(module.getImgLocal());
			if (originBitmap != null) {
				edgCanvas.drawBitmap(originBitmap, null, new Rect(0, 0, width,
						height), mPaint);
			}
			return edgBitmap;
		}
		return null;
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		if (resultBitmap != null) {
			// Also refreshes drawRect, which the touch mapping reads.
			drawBitmap(canvas, resultBitmap, getWidth(), getHeight());

			// 绘制旋转角度
			if (degreeY != 0) {
				// Shows the one-decimal angle produced by rotation drags.
				String text = "角度 ∠" + degreeY + "°";
				canvas.drawText(text, clickLeft, getHeight() - clickBottom,
						mPaint);
				// The touch rect is measured from the first label drawn and not updated for later
				// labels or a changed view height.
				if (clickAngleRect == null) {
					clickAngleRect = new Rect(clickLeft, getHeight()
							- clickBottom - fontHeight, clickLeft
							+ (int) mPaint.measureText(text), getHeight()
							- clickBottom);
				}
			}
		}
	}

	/**
	 * 绘制图片，并记录绘制范围
	 * 
	 * @param canvas
	 * @param bitmap
	 * @param maxWidth
	 * @param maxHeight
	 */
	private void drawBitmap(Canvas canvas, Bitmap bitmap, float maxWidth,
			float maxHeight) {
		// Fits the bitmap inside the view at its aspect ratio and centres it on the free axis,
		// lengths truncated to whole pixels. Example: a 1000 by 2000 bitmap in a 1080 by 1920 view
		// has ratio 0.5 below 0.5625, so it is 960 wide from 60 to 1020 at full height.
		float ratio = (float) bitmap.getWidth() / bitmap.getHeight();

		// 获取绘制范围
		drawRect = new RectF();
		if (ratio > maxWidth / maxHeight) {
			float bh = (int) ((maxWidth) / ratio);
			drawRect.left = 0;
			drawRect.top = (maxHeight - bh) / 2;
			drawRect.right = maxWidth;
			drawRect.bottom = (maxHeight + bh) / 2;
		} else {
			float bw = (int) (maxHeight * ratio);
			drawRect.left = (maxWidth - bw) / 2;
			drawRect.top = 0;
			drawRect.right = (maxWidth + bw) / 2;
			drawRect.bottom = (maxHeight);
		}
		// 绘制
		canvas.drawBitmap(bitmap, null, drawRect, mPaint);

	}

	public Bitmap getResultBitmap() {
		// Null before the first shot().
		if (resultBitmap == null) {
			return null;
		}

		// 合并推广
		if (resultBitmapWithTuiguang != null
				&& !resultBitmapWithTuiguang.isRecycled()) {
			// Each call recycles the combined bitmap from the previous call, so a caller must be
			// done with it before calling again.
			resultBitmapWithTuiguang.recycle();
		}
		if (showGongzhonghao) {
			Bitmap tuiguangBitmap;
			// The promotion image file is used if present, else the bundled drawable.
			if (FileUtil.isFileExist(gongzhonghaoLocal)) {
				tuiguangBitmap = BitmapFactory.decodeFile(gongzhonghaoLocal);
			} else {
				tuiguangBitmap = BitmapFactory.decodeResource(getResources(),
						R.drawable.tuiguang);
			}

			float tuiguangRatio = (float) tuiguangBitmap.getWidth()
					/ tuiguangBitmap.getHeight();

			// The promotion is scaled to the width inside the side gaps at its own aspect ratio.
			// Example: inner width 1000 and a 500 by 100 image add 200 pixels of height.
			int tuiguangHeight = (int) ((resultBitmap.getWidth() - gapRect.left - gapRect.right) / tuiguangRatio);

			resultBitmapWithTuiguang = Bitmap.createBitmap(
					resultBitmap.getWidth(), resultBitmap.getHeight()
							+ tuiguangHeight, Config.ARGB_8888);

			Canvas canvas = new Canvas(resultBitmapWithTuiguang);
			canvas.drawBitmap(resultBitmap, null, new RectF(0, 0, resultBitmap
					.getWidth(), resultBitmap.getHeight()), mPaint);

			// Drawn below the result, between the side gaps.
			canvas.drawBitmap(tuiguangBitmap, null, new RectF(gapRect.left,
					resultBitmap.getHeight(), resultBitmap.getWidth()
							- gapRect.right,
					resultBitmapWithTuiguang.getHeight()), mPaint);
			tuiguangBitmap.recycle();
			return resultBitmapWithTuiguang;
		}
		// Without the promotion the live result bitmap is returned, and the next shot() recycles
		// it.
		return resultBitmap;

	}

	public void setRatationMode(boolean ratationMode) {
		this.ratationMode = ratationMode;
	}

	public boolean getRatationMode() {
		return ratationMode;
		
	}

	public ShotView setGongzhonghaoLocal(String gongzhonghaoLocal) {
		this.gongzhonghaoLocal = gongzhonghaoLocal;
		return this;
	}

	public ShotView setShowGongzhonghao(boolean showGongzhonghao) {
		this.showGongzhonghao = showGongzhonghao;
		return this;
	}

	public boolean getShowGongzhonghao() {
		return showGongzhonghao;

	}
}
