/*
 * Level type that adds nothing to BaseEntity, so it carries BaseEntity's id, name and checked
 * state.
 */
package net.ralrivel.wepass.function.lesson.entity;

import net.ralrivel.lib.entity.BaseEntity;

/**
 * 层次（如专科、本科），可选中
 */
public class LevelType extends BaseEntity {
    private static final long serialVersionUID = 1L;
}
