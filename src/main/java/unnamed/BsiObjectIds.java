/*
 * Object identifier constants forming a tree, where each child is built by appending dotted arcs
 * to the string form of its parent constant.
 */
package unnamed;

public interface BsiObjectIds
{
  /**
   * Each initializer reads a constant declared earlier in this same declaration, so a child must
   * stay below its parent. For example, bsiAlgorithmsA is bsiRoot's string followed by ".2.2.1"
   * and then ".1".
   */
  AttributeName
  bsiRoot =
    new AttributeName("0.4.0.127.0.7"),
  bsiAlgorithms =
    new AttributeName(bsiRoot + ".2.2.1"),
  bsiAlgorithmsA =
    new AttributeName(bsiAlgorithms + ".1"),
  bsiAlgorithmsB =
    new AttributeName(bsiAlgorithms + ".2"),
  bsiProtocols =
    new AttributeName(bsiRoot + ".2.2.3"),
  bsiProtocolsA =
    new AttributeName(bsiProtocols + ".1"),
  bsiProtocolsAA =
    new AttributeName(bsiProtocolsA + ".1"),
  bsiProtocolsB =
    new AttributeName(bsiProtocols + ".2"),
  bsiProtocolsBA =
    new AttributeName(bsiProtocolsB + ".1"),
  bsiKeys =
    new AttributeName(bsiRoot + ".2.2.2"),
  bsiKeysA =
    new AttributeName(bsiKeys + ".1"),
  bsiKeysAA =
    new AttributeName(bsiKeysA + ".1"),
  bsiKeysAB =
    new AttributeName(bsiKeysA + ".2"),
  bsiKeysAC =
    new AttributeName(bsiKeysA + ".3"),
  bsiKeysAD =
    new AttributeName(bsiKeysA + ".4"),
  bsiKeysB =
    new AttributeName(bsiKeys + ".2"),
  bsiKeysBA =
    new AttributeName(bsiKeysB + ".1"),
  bsiKeysBB =
    new AttributeName(bsiKeysB + ".2"),
  bsiKeysBC =
    new AttributeName(bsiKeysB + ".3"),
  bsiKeysBD =
    new AttributeName(bsiKeysB + ".4"),
  bsiKeysBE =
    new AttributeName(bsiKeysB + ".5"),
  bsiEPassport =
    new AttributeName(bsiRoot + ".3.1.2.1");
}
