package com.vellelia.mylife.datamodels;

/**
 * The product row of a sticker purchase update (UpdatePurchasedStickerData).
 */
public class RowProductData {
}
