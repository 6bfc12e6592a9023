package org.valnoria.tech.bb.scriptures.reader2;

public class DownloadFile
{
	public int _id; //index
	public String _url; //url
	public String _path; // suggested path
	public String _name;
	public int _size;
}
