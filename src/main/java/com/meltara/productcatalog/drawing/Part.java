/*
 * Plain holder for six views of a part, one each for rear, left side, front, right side, top and
 * bottom. Each view is set and read on its own, nothing is validated, and an unset view stays
 * null.
 */
package com.meltara.productcatalog.drawing;

public class Part {
    private View rearView;
    private View leftSideView;
    private View frontView;
    private View rightSideView;
    private View topView;
    private View bottomView;
    /**
     * Setters accept null, which clears that view.
     */
    public void setRearView(View view) {
        this.rearView = view;
    }
    public View getRearView() {
        return rearView;
    }
    public void setLeftSideView(View view) {
        this.leftSideView = view;
    }
    public View getLeftSideView() {
        return leftSideView;
    }
    public void setFrontView(View view) {
        this.frontView = view;
    }
    public View getFrontView() {
        return frontView;
    }
    public void setTopView(View view) {
        this.topView = view;
    }
    public View getTopView() {
        return topView;
    }
    public void setBottomView(View view) {
        this.bottomView = view;
    }
    public View getBottomView() {
        return bottomView;
    }
    public void setRightSideView(View view) {
        this.rightSideView = view;
    }
    public View getRightSideView() {
        return rightSideView;
    }
}
