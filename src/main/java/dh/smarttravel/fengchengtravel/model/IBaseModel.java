/*
 * Empty abstract base that the abstract traffic models here extend.
 */
package dh.smarttravel.fengchengtravel.model;

public abstract class IBaseModel {

}
