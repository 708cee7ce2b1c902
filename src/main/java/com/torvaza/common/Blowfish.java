/*
 * Encrypts or decrypts a text file line by line with the BlowfishJ library, writing one output
 * line for each input line. The caller sets the input file, output file and password, then calls
 * encrypt or decrypt. Those set the direction flag and run the shared file loop. File errors are
 * printed; run returns 1 on failure and 0 otherwise, and the public methods ignore that code. Each
 * input and output line is also printed to the console.
 */
package com.torvaza.common;

import BlowfishJ.BlowfishEasy;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class Blowfish {
	private boolean encrypting;

	private String inFile;

	private String outFile;

	private String password;

	public Blowfish() {
	}

	public void encrypt() {
		encrypting = true;
		this.run();
	}

	public void decrypt() {
		encrypting = false;
		this.run();
	}

	private int run() {
		int nErrCode = 0;

		// inFile and outFile must be set first; new File(null) throws NullPointerException.
		File fInFile = new File(inFile);
		File fOutFile = new File(outFile);
		BufferedReader reader = null;
		BufferedWriter writer = null;

		try {
			reader = new BufferedReader(new FileReader(fInFile.getAbsoluteFile()));
			fOutFile.createNewFile(); // creates file only if it doesn't exist
			writer = new BufferedWriter(new FileWriter(fOutFile));
			this.processRecords(reader, writer, password);
			reader.close();
			writer.close();
		} catch (FileNotFoundException FNFE) {
			System.out.println("File not found Exception");
			System.out.println(FNFE.getMessage());
			nErrCode = 1;
		} catch (IOException IOE) {
			System.out.println("I/O Exception");
			System.out.println(IOE.getMessage());
			nErrCode = 1;
		}

		return nErrCode;
	}

	private void processRecords(BufferedReader reader, BufferedWriter writer, String key) {
		int nLines = 0;
		String lineIn = null;
		String adjustedLine = null;
		// The password must be set before encrypt or decrypt; a null key throws
		// NullPointerException here.
		BlowfishEasy bf = new BlowfishEasy(key.toCharArray());

		try // process all records stored in the input file
		{
			// Each line is transformed on its own, so a decrypt run expects the line layout an
			// encrypt run wrote; readLine drops line terminators and newLine writes the platform
			// separator.
			while ((lineIn = reader.readLine()) != null) {
				System.out.println("IN: " + lineIn);
				if (encrypting)
					adjustedLine = bf.encryptString(lineIn);
				else
					adjustedLine = bf.decryptString(lineIn);
				
				System.out.println("OUT: " + adjustedLine);
				writer.write(adjustedLine);
				writer.newLine(); 
				nLines++;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		// The flush runs even after a read or write error, so lines processed before the error
		// still reach the file.
		try {
			writer.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
		System.out.println("\n\n**  Translated " + nLines + " lines  **"); 
	}

	public String getInFile() {
		return inFile;
	}

	public String getOutFile() {
		return outFile;
	}

	public String getPassword() {
		return password;
	}

	public void setInFile(String fileName) {
		inFile = fileName;
	}

	public void setOutFile(String fileName) {
		outFile = fileName;
	}

	public void setPassword(String key) {
		password = key;
	}

} // end Blowfish class
