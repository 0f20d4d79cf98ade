package com.didi.unifylogin.view.contract;


/**
 * The page before real-name certification.
 */
public interface IPreCertificationView extends SetCellView {
}
