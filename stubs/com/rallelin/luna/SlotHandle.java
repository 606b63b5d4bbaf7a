package com.rallelin.luna;

/**
 * Stands in for the HSM provider's handle on a slot: the slot id.
 */
public class SlotHandle
{
  private final int slotId;

  SlotHandle(int slotId)
  {
    this.slotId = slotId;
  }
}
