/*
 * Passes the input file, output file and password arguments to a Blowfish object and calls
 * encrypt. With fewer than three arguments it prints usage only.
 */
package com.torvaza.common;

public class Encrypt {
	
	public static void main (String [] args) {
		if (args.length < 3) {
			System.out.println("Usage:");
			System.out.println("java com.aspecltp.common.EncryptFile INPUTFILE OUTPUTFILE PASSWORD");
		} else {
			Blowfish blowfish = new Blowfish();
			blowfish.setInFile(args[0]);
			blowfish.setOutFile(args[1]);
			blowfish.setPassword(args[2]);
			blowfish.encrypt();
		}
	}

}
