package dh.smarttravel.fengchengtravel.entity;

/**
 * Empty class with no fields or methods.
 */
public class TestJson {
}
