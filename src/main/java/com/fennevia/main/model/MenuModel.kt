package com.fennevia.main.model

/** A picture category: its name, its picture and the addresses of its pictures. */
data class MenuModel(val name: String, val image: String, val images: List<String>)
