/*
 * Holds an RMB amount as a whole number of fen, rounding again each time a value is created.
 */
package com.torberio.game.proxy;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 人民币金额，以分为单位精确保存
 */
public class XMMoney {
	private final BigDecimal fen;

	private XMMoney(BigDecimal fen) {
		// Rounds HALF_UP to whole fen: 1.235 yuan is 123.5 fen, kept as 124 and read back as 1.24
		// yuan.
		this.fen = fen.setScale(0, RoundingMode.HALF_UP);
	}

	public static XMMoney createFromRMBFen(BigDecimal fen) {
		return new XMMoney(fen);
	}

	public static XMMoney createFromRMBYuan(BigDecimal yuan) {
		return new XMMoney(yuan.movePointRight(2));
	}

	public BigDecimal valueOfRMBFen() {
		return fen;
	}

	public BigDecimal valueOfRMBYuan() {
		return fen.movePointLeft(2);
	}

	public XMMoney multiply(BigDecimal times) {
		return new XMMoney(fen.multiply(times));
	}
}
