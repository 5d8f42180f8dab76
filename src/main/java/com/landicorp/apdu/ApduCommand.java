/*
 * Parses incoming APDU command bytes into fields and builds response bytes from a status, an
 * optional payload and a card status. parse reads a four-byte header and, for the three
 * instruction codes it knows, the length byte and data, recording format problems in status. build
 * copies the payload into a new ApduCommand and hands it to toBytes. toBytes picks a byte layout
 * from which parts are present and gets the codes from statusBytes and encodeCardStatus.
 */
package com.landicorp.apdu;

// apdu是上位机命令,包括指令和数据
public class ApduCommand {
	// 指令包括4个字节,依次为
	public byte cla;
	public byte ins; // 指令代码
	public byte p1; // 指令参数
	public byte p2; // 指令参数
	public byte lc; // 写入卡片的数据长度
	public byte le; // 从卡片读取的数据长度

	// 数据区
	public byte[] data;

	// 运算状态和运算结果参数
	public ApduStatus status;
	public int statusParam; // 仅在状态为AUTH_ERROR或LE_ERROR时使用
	/**
	 * NONE makes toBytes emit the response without the leading card-status byte and length bytes.
	 */
	public CardStatus cardStatus;
	/**
	 * Response data that toBytes places just before the two status bytes.
	 */
	public byte[] payload;

	// 指令名称
	public String instruction;

	/**
	 * Case order does not matter in a switch, so CARD_TYPE_ERROR still gives 6 although it follows
	 * default, and every other value, NONE included, gives 5.
	 */
	public static byte encodeCardStatus(CardStatus aStatus) {
		int res = 0;

		switch (aStatus) {
		case SUCCESS:
			res = 0;
			break;
		case WRONG_CARD:
			res = 1;
			break;
		case POWER_OFF:
			res = 2;
			break;
		case CARD_OFF:
			res = 3;
			break;
		case PARA_ERROR:
			res = 4;
			break;
		default:
			res = 5;
			break;
		case CARD_TYPE_ERROR:
			res = 6;
			break;
		}
		return (byte) res;
	}

	// 将java的byte有符号,转为无符号,用于命令解析
	public static int toUnsigned(byte aSigned) {
		// Adds 128 to the low seven bits when the sign bit is set, e.g. -1 gives 127 + 128 = 255
		// and -128 gives 128, while non-negative bytes pass through unchanged.
		int unsigned = (int) aSigned;
		if ((unsigned & 0x80) == 0x80)
			unsigned = (unsigned & 0x7f) + 128;
		return unsigned;
	}

	// 对收到的byte数据格式化
	public static ApduCommand parse(byte[] rawData) {
		// rawData needs at least four bytes, and five for read, write or auth, or the indexing
		// below throws ArrayIndexOutOfBoundsException.
		ApduCommand result = new ApduCommand();
		result.lc = 0;
		result.le = 0;
		result.status = ApduStatus.SUCCESS;

		result.cla = rawData[0];
		result.ins = rawData[1];
		result.p1 = rawData[2];
		result.p2 = rawData[3];
		switch (result.ins) {
		case -80: { // read
			// le is kept as a signed byte, so only zero is rejected here.
			result.le = rawData[4];
			if (result.le == 0) {
				result.status = ApduStatus.LE_ERROR;
			}
			break;
		}
		case -48: // write
		case 32: { // auth
			// An lc of zero sets LC_ERROR but does not skip the length check below, so a five-byte
			// array still gets an empty data array while the status stays LC_ERROR.
			result.lc = rawData[4];
			if (result.lc == 0) {
				result.status = ApduStatus.LC_ERROR;
			}
			// The total must be header plus lc byte plus data: lc 3 needs exactly 8 bytes and
			// copies bytes 5 to 7, and lc byte -128 reads as 128 and needs 133.
			int dataLength = toUnsigned(result.lc);
			if (dataLength + 5 != rawData.length) {
				result.status = ApduStatus.LC_ERROR;
			} else {
				result.data = new byte[dataLength];
				System.arraycopy(rawData, 5, result.data, 0, dataLength);
			}
			break;
		}
		}

		// Runs last so that an unknown instruction overrides any status set above, and unknown
		// codes never read byte 4.
		result.instruction = instructionName(result.ins);
		if (result.instruction == null)
			result.status = ApduStatus.INS_ERROR;

		return result;
	}

	public static byte[] toBytes(ApduCommand aPacket) {
		byte[] result = null;
		final int HEAD_FLAG = 2;
		final int STATUS_TAG_LENGTH = 1;
		final int STATUS_LEN_LENGTH = 2;
		// 状态的字节数据
		byte status[] = null;
		// status stays null for NONE, and the branches below test for null before using it.
		if (aPacket.status != ApduStatus.NONE) {
			status = statusBytes(aPacket.status, aPacket.statusParam);
		}
		// Compared with ==, so only NONE selects the plain layout, and any other card status adds
		// a leading card-status byte.
		if (aPacket.cardStatus == CardStatus.NONE) {
			// With no payload and no status, the method returns null.
			if (aPacket.payload == null) {
				if (status != null) {
					result = new byte[HEAD_FLAG];
					result[0] = status[0];
					result[1] = status[1];
				}
			} else {
				// Payload then two status bytes, and this layout reads status, so the packet needs
				// a status other than NONE.
				int offset = 0;
				final int payloadLen = aPacket.payload.length;
				result = new byte[payloadLen + HEAD_FLAG];

				System.arraycopy(aPacket.payload, 0, result, offset, payloadLen);
				offset += payloadLen;

				result[offset] = status[0];
				result[offset + 1] = status[1];
			}
		} else {
			if (aPacket.payload == null) {
				if (status == null) {
					// Card-status byte followed by a two-byte length of zero.
					result = new byte[3];
					result[0] = encodeCardStatus(aPacket.cardStatus);
					result[2] = 0;
					result[1] = 0;
				} else {
					// The length bytes 0, 2 count the two status bytes that follow.
					result = new byte[] { encodeCardStatus(aPacket.cardStatus),
							0, 2, status[0], status[1] };
				}
			} else {
				// Card-status byte, two length bytes, payload, then two status bytes, so a 10-byte
				// payload yields 15 bytes.
				int offset = STATUS_TAG_LENGTH;
				final int payloadLen = aPacket.payload.length;
				result = new byte[payloadLen + STATUS_TAG_LENGTH
						+ STATUS_LEN_LENGTH + HEAD_FLAG];
				result[0] = encodeCardStatus(aPacket.cardStatus);

				// The decimal digits of the payload length plus 2, padded to four, go to
				// HexCodec.fromHex, and a 10-byte payload gives the text "0012".
				byte[] lengthBytes = HexCodec
						.fromHex(String.format("%04d", payloadLen + HEAD_FLAG));

				System.arraycopy(lengthBytes, 0, result, offset, STATUS_LEN_LENGTH);
				offset += STATUS_LEN_LENGTH;

				System.arraycopy(aPacket.payload, 0, result, offset, payloadLen);
				offset += payloadLen;

				result[offset] = status[0];
				result[offset + 1] = status[1];
			}
		}
		return result;
	}

	// 根据状态生成两个字节的状态字
	private static byte[] statusBytes(ApduStatus aStatus,
			int aStatusParam) {
		byte result[] = new byte[2];
		switch (aStatus) {
		case SUCCESS:
			result[0] = (byte) 0x90;
			result[1] = (byte) 0x0;
			break;
		case INS_ERROR:
			result[0] = (byte) 0x6D;
			result[1] = (byte) 0x0;
			break;
		case PARA_ERROR:
			result[0] = (byte) 0x6A;
			result[1] = (byte) 0x86;
			break;
		case LE_ERROR:
			result[0] = (byte) 0x6C;
			// The second byte carries the parameter truncated to eight bits.
			result[1] = (byte) aStatusParam;
			break;
		case LC_ERROR:
			result[0] = (byte) 0x67;
			result[1] = (byte) 0x0;
			break;
		case AUTH_ERROR:
			// Clamps the count to 15 so it fits one hex digit; e.g. 3 gives the text "63C3" and 12
			// gives "63CC" before HexCodec.fromHex converts it.
			if (aStatusParam > 0x0f) {
				aStatusParam = 0x0f;
			}
			String temp;
			if (aStatusParam < 10) {
				temp = String.format("63C%d", aStatusParam);
			} else {
				temp = String.format("63C%c", aStatusParam - 10 + 'A');
			}
			result = HexCodec.fromHex(temp);
			break;
		case PIN_LOCK:
			result[0] = (byte) 0x69;
			result[1] = (byte) 0x83;
			break;
		// NONE and any status not listed give two zero bytes.
		default:
			result[0] = 0;
			result[1] = 0;
		}

		return result;
	}

	/**
	 * 生成返回的apdu包
	 */
	public static byte[] build(ApduStatus aStatus,
			byte[] aPayload, int aStatusParam,
			CardStatus aCardStatus) {
		ApduCommand packet = new ApduCommand();
		packet.status = aStatus;
		packet.statusParam = aStatusParam;

		packet.cardStatus = aCardStatus;

		// A null payload stays null, which toBytes uses to choose a layout without data.
		if (aPayload == null) {
			packet.payload = null;
		} else {
			int length = aPayload.length;
			packet.payload = new byte[length];
			System.arraycopy(aPayload, 0, packet.payload, 0, length);
		}
		return toBytes(packet);
	}

	/**
	 * Returns null for any code other than the three handled, which parse turns into INS_ERROR.
	 */
	private static String instructionName(byte aIns) {
		switch (aIns) {
		case -48:
			return "write";
		case -80:
			return "read";
		case 32:
			return "auth";
		default:
			return null;
		}
	}
}
