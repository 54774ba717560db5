package com.sumsharp.loong.common.data;

/**
 * 宠物。
 */
public class Pet extends AbstractUnit {
}
