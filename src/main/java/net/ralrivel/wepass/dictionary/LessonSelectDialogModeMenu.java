package net.ralrivel.wepass.dictionary;

/**
 * 课程筛选对话框的显示模式（MainActivity.loadLessonData 传给筛选对话框）
 */
public enum LessonSelectDialogModeMenu {
}
