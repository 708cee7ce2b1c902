/*
 * Passes the input file, output file and password arguments to a Blowfish object and calls
 * decrypt. With fewer than three arguments it prints usage instead.
 */
package com.torvaza.common;

public class DecryptFile {
	
	public static void main (String [] args) {
		if (args.length < 3) {
			System.out.println("Usage:");
			System.out.println("java com.aspecltp.common.DecryptFile INPUTFILE OUTPUTFILE PASSWORD");
		} else {
			Blowfish blowfish = new Blowfish();
			blowfish.setInFile(args[0]);
			blowfish.setOutFile(args[1]);
			blowfish.setPassword(args[2]);
			blowfish.decrypt();
		}
	}

}
