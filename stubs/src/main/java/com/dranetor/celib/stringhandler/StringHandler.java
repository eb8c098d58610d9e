// Stand-in for the repository's string handling (not served by any registry): the stand-in repository keeps secondary credentials unpacked, so unpacking gives the stored text.
package com.dranetor.celib.stringhandler;

public class StringHandler {
	public String unpack(String i_packed) {
		return i_packed;
	}
}
