package com.bralavan.chengxin.foundation.toolkit.initializer;

/**
 * Init 开始执行之前的回调方法，本质就是一个优先级最高的初始化项，请使用初始化模块来声明，
 * 默认注入在初始化管理器中处理，单进程中只会有一个实现，多个实现请检查依赖。
 * <p>
 */
public interface BeforeInitCallback extends Initializer {
}
