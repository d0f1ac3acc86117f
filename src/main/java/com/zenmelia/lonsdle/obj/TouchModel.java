/*
 * Holds the state of one placed picture: its path and tone values (brightness, contrast, color),
 * the bitmap, its on-screen geometry as PointF and Matrix objects, pinch distances and rotation
 * angles, plus flags and a z-index. It has no logic of its own, and every method is a plain getter
 * or setter, so the code that drives touches must keep these fields consistent. Getters hand out
 * the live PointF, Matrix and ColorMatrix objects, so changing a returned object changes this
 * model. A setter swaps the reference and leaves the old object with whoever still holds it.
 */
package com.zenmelia.lonsdle.obj;

import android.graphics.Bitmap;
import android.graphics.ColorMatrix;
import android.graphics.Matrix;
import android.graphics.PointF;

import java.io.Serializable;

/**
 * 图片操作的辅助类
 * 
 */
public class TouchModel implements Serializable {

		/**
		 * Public and also wrapped by getId and setId, so both paths read and write the same value.
		 */
		public int id;
		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

	/**
	 * These fields are public and also have accessors; writing them directly skips the setters,
	 * which only assign anyway.
	 */
	public String picPath;
	public int brightness;
	public int contrast;
	public int colorValue;
	/**
	 * The same Bitmap instance is shared with callers of getBitmap; nothing here copies it.
	 */
	private Bitmap bitmap;
	private int flag;
	private PointF dpoint = new PointF();// 删除图片点
	private PointF centerP = new PointF();// 图片中心点
	private PointF startP = new PointF();// 拖动开始点--缩放刷新点
	private PointF begMoveP = new PointF();// 拖动旋转刷新点
	private PointF mid = new PointF();// 中心点
	public Matrix matrix = new Matrix();// 图片控制
	private ColorMatrix mAllMatrix = new ColorMatrix();// 图片滤镜辅助工具
	/**
	 * Distances start at 1 rather than 0, so a ratio of the two, such as moveDist / oldDist = 1 /
	 * 1 = 1, is a neutral scale and cannot divide by zero before real values are stored.
	 */
	float oldDist = 1f;// 初始缩放点距离
	float moveDist = 1f;// 移动缩放点的距离
	float dscale = 1f;// 缩放值--移动点/初始点
	/**
	 * Angles start at 0, meaning no rotation until a value is stored.
	 */
	float oldRotation = 0;// 开始缩放旋转角度值
	float moveRotation = 0;
	float imgRotation = 0;// 缩放结束后旋转角度累加
	/**
	 * matrix, matrix1 and savedMatrix each start as a separate identity Matrix, so they only share
	 * an instance if a setter passes the same object to two of them.
	 */
	public Matrix matrix1 = new Matrix();// 初始图片控制
	private Matrix savedMatrix = new Matrix();// 初始图片控制副本
	private boolean zoomOrDrag;// 判断缩放或者拖动

	private boolean isMove;
	private int filter;
	private boolean isNewAdd;
	private int z_Index;
	private int operationType;
	private float beforOldRotation = 0;
	private float beforMoveRotation = 0;
	private boolean isDraw;
	private PointF moveDpoint = new PointF();

	public String getPicPath() {
		return picPath;
	}

	public void setPicPath(String picPath) {
		this.picPath = picPath;
	}

	public int getBrightness() {
		return brightness;
	}

	public void setBrightness(int brightness) {
		this.brightness = brightness;
	}

	public int getContrast() {
		return contrast;
	}

	public void setContrast(int contrast) {
		this.contrast = contrast;
	}

	public int getColorValue() {
		return colorValue;
	}

	public void setColorValue(int colorValue) {
		this.colorValue = colorValue;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	/**
	 * Returns the stored point itself, so moving it moves this model's point too.
	 */
	public PointF getDpoint() {
		return dpoint;
	}

	public void setDpoint(PointF dpoint) {
		this.dpoint = dpoint;
	}

	public PointF getCenterP() {
		return centerP;
	}

	public void setCenterP(PointF centerP) {
		this.centerP = centerP;
	}

	public PointF getStartP() {
		return startP;
	}

	public void setStartP(PointF startP) {
		this.startP = startP;
	}

	public PointF getBegMoveP() {
		return begMoveP;
	}

	public void setBegMoveP(PointF begMoveP) {
		this.begMoveP = begMoveP;
	}

	public PointF getMid() {
		return mid;
	}

	public void setMid(PointF mid) {
		this.mid = mid;
	}

	public Matrix getMatrix() {
		return matrix;
	}

	/**
	 * Replaces the object behind the public matrix field, since both name the same field.
	 */
	public void setMatrix(Matrix matrix) {
		this.matrix = matrix;
	}

	public float getOldDist() {
		return oldDist;
	}

	public void setOldDist(float oldDist) {
		this.oldDist = oldDist;
	}

	public float getMoveDist() {
		return moveDist;
	}

	public void setMoveDist(float moveDist) {
		this.moveDist = moveDist;
	}

	public float getDscale() {
		return dscale;
	}

	public void setDscale(float dscale) {
		this.dscale = dscale;
	}

	public float getOldRotation() {
		return oldRotation;
	}

	public void setOldRotation(float oldRotation) {
		this.oldRotation = oldRotation;
	}

	public float getMoveRotation() {
		return moveRotation;
	}

	public void setMoveRotation(float moveRotation) {
		this.moveRotation = moveRotation;
	}

	public float getImgRotation() {
		return imgRotation;
	}

	public void setImgRotation(float imgRotation) {
		this.imgRotation = imgRotation;
	}

	public Matrix getMatrix1() {
		return matrix1;
	}

	public void setMatrix1(Matrix matrix1) {
		this.matrix1 = matrix1;
	}

	public Matrix getSavedMatrix() {
		return savedMatrix;
	}

	public void setSavedMatrix(Matrix savedMatrix) {
		this.savedMatrix = savedMatrix;
	}

	public boolean isZoomOrDrag() {
		return zoomOrDrag;
	}

	public void setZoomOrDrag(boolean zoomOrDrag) {
		this.zoomOrDrag = zoomOrDrag;
	}

	public boolean isMove() {
		return isMove;
	}

	public void setMove(boolean isMove) {
		this.isMove = isMove;
	}

	public int getFilter() {
		return filter;
	}

	public void setFilter(int filter) {
		this.filter = filter;
	}

	public boolean isNewAdd() {
		return isNewAdd;
	}

	public void setNewAdd(boolean isNewAdd) {
		this.isNewAdd = isNewAdd;
	}

	public int getZ_Index() {
		return z_Index;
	}

	public void setZ_Index(int z_Index) {
		this.z_Index = z_Index;
	}

	public int getOperationType() {
		return operationType;
	}

	public void setOperationType(int operationType) {
		this.operationType = operationType;
	}

	public float getBeforOldRotation() {
		return beforOldRotation;
	}

	public void setBeforOldRotation(float beforOldRotation) {
		this.beforOldRotation = beforOldRotation;
	}

	public float getBeforMoveRotation() {
		return beforMoveRotation;
	}

	public void setBeforMoveRotation(float beforMoveRotation) {
		this.beforMoveRotation = beforMoveRotation;
	}

	public boolean isDraw() {
		return isDraw;
	}

	public void setDraw(boolean isDraw) {
		this.isDraw = isDraw;
	}

	public PointF getMoveDpoint() {
		return moveDpoint;
	}

	public void setMoveDpoint(PointF moveDpoint) {
		this.moveDpoint = moveDpoint;
	}

	/**
	 * Returns the live filter matrix; a new ColorMatrix starts as the identity, leaving colors
	 * unchanged until it is edited.
	 */
	public ColorMatrix getmAllMatrix() {
		return mAllMatrix;
	}

	public void setmAllMatrix(ColorMatrix mAllMatrix) {
		this.mAllMatrix = mAllMatrix;
	}

	

}
