package com.privelix.entertainmentassistant.data;

/**
 * Item of the program and game tabs (data_list). Same keys as an item of the recommend tab, so it
 * is a RecommendData under its own name.
 */
public class ProgrammerData extends RecommendData {
}
