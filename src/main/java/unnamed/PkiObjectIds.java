/*
 * Two object identifier constants, each given directly as a dotted string.
 */
package unnamed;

public interface PkiObjectIds
{
  AttributeName seedCbc =
    new AttributeName("1.2.410.200004.1.4");

  AttributeName cmsSeedWrap =
    new AttributeName("1.2.410.200004.7.1.1.1");
}
