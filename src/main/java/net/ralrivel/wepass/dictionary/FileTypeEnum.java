/*
 * Maps numeric file-type codes to constants that carry a label (the extension without the dot),
 * the extension with the dot, and a drawable icon id. Constants can be looked up by int code, by a
 * numeric string, or by label.
 */
package net.ralrivel.wepass.dictionary;

import java.util.Arrays;
import java.util.List;

import net.ralrivel.wepass.R;

/**
 * @Summary: 文件格式枚举类
 * 
 */
public enum FileTypeEnum implements IDictionary {
	/**
	 * Only doc, ppt, xls, txt and pdf have icons of their own; the x variants reuse their base
	 * icon, and Mp4 through Wav all use the doc drawable.
	 */
	Doc(1, "doc", ".doc",R.drawable.doc),
	
	Docx(2, "docx", ".docx",R.drawable.doc),
	
	Ppt(3, "ppt", ".ppt",R.drawable.ppt),
	
	Pptx(4, "pptx", ".pptx",R.drawable.ppt),
	
	Xls(5, "xls", ".xls",R.drawable.xls),
	
	Xlsx(6, "xlsx", ".xlsx",R.drawable.xls),
	
	Txt(7, "txt", ".txt",R.drawable.txt),
	
	Pdf(8,"pdf",".pdf",R.drawable.pdf),
	
	Mp4(9,"mp4",".mp4",R.drawable.doc),
	
	Flv(10,"flv",".flv",R.drawable.doc),
	
	Jpg(11,"jpg",".jpg",R.drawable.doc),
	
	Jpeg(12,"jpeg",".jpeg",R.drawable.doc),
	
	Png(13,"png",".png",R.drawable.doc),
	
	/**
	 * Its label is "swf", so parseFromLabel("swf") returns Swt.
	 */
	Swt(14,"swf",".swf",R.drawable.doc),
	
	Gif(15,"gif",".gif",R.drawable.doc),
	
	Rar(16,"rar",".rar",R.drawable.doc),
	
	Zip(17,"zip",".zip",R.drawable.doc),
	
	Wav(18,"wav",".wav",R.drawable.doc);

	private final int value;
	private final String label;
	private final String ext;
	private final int imgId;

	FileTypeEnum(int value, String label, String ext,int imgId) {
		this.value = value;
		this.label = label;
		this.ext = ext;
		this.imgId=imgId;
	}

	@Override
	public int getValue() {
		return value;
	}

	@Override
	public String getLabel() {
		return label;
	}

	public String getExt() {
		return ext;
	}

	public int getImgId(){
		return imgId;
	}
	
	/**
	 * Codes 1 to 18 each map to one constant; any other int, including 0 and negatives, returns
	 * null.
	 */
	public static FileTypeEnum parse(int value) {
		FileTypeEnum fileType=null;
		switch (value) {
		case 1:
			fileType = FileTypeEnum.Doc;
			break;
		case 2:
			fileType = FileTypeEnum.Docx;
			break;
		case 3:
			fileType = FileTypeEnum.Ppt;
			break;
		case 4:
			fileType = FileTypeEnum.Pptx;
			break;
		case 5:
			fileType = FileTypeEnum.Xls;
			break;
		case 6:
			fileType = FileTypeEnum.Xlsx;
			break;
		case 7:
			fileType = FileTypeEnum.Txt;
			break;
		case 8:
			fileType = FileTypeEnum.Pdf;
			break;
		case 9:
			fileType = FileTypeEnum.Mp4;
			break;
		case 10:
			fileType = FileTypeEnum.Flv;
			break;
		case 11:
			fileType = FileTypeEnum.Jpg;
			break;
		case 12:
			fileType = FileTypeEnum.Jpeg;
			break;
		case 13:
			fileType = FileTypeEnum.Png;
			break;
		case 14:
			fileType = FileTypeEnum.Swt;
			break;
		case 15:
			fileType = FileTypeEnum.Gif;
			break;
		case 16:
			fileType = FileTypeEnum.Rar;
			break;

		case 17:
			fileType = FileTypeEnum.Zip;
			break;
		case 18:
			fileType = FileTypeEnum.Wav;
			break;
		default:
			break;
		}
		return fileType;
	}
	
	/**
	 * Null gives null; otherwise the string must be a decimal integer or Integer.parseInt throws
	 * NumberFormatException, e.g. "9" gives Mp4 and "" throws.
	 */
	public static FileTypeEnum parse(String value) {
		if(value!=null){
			return parse(Integer.parseInt(value));
		}else{
			return null;
		}
	}
	
	public static FileTypeEnum parseFromLabel(String value) {
		// Blank and null input return null; trim is only used for this check, so " pdf" passes
		// here but then fails the exact match below.
		if (value != null && value.trim().length()>0) {
			List<FileTypeEnum> fileTypeConfig = getEnumValues();
			// Lowercasing makes the match case-insensitive against the lowercase labels: "PDF"
			// becomes "pdf" and returns Pdf.
			value = value.toLowerCase();
			for (FileTypeEnum f : fileTypeConfig) {
				if(f.label.equals(value)) return f;
			}
		}
		return null;
	}

	public static List<FileTypeEnum> getEnumValues() {
		return Arrays.asList(FileTypeEnum.values());
	}

}
