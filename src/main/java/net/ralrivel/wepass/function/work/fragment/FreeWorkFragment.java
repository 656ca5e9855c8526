package net.ralrivel.wepass.function.work.fragment;

/**
 * 免费题库页（FreeSubjectActivity）中的题库树，即当前科目的 WorkFragment
 */
public class FreeWorkFragment extends WorkFragment {
}
