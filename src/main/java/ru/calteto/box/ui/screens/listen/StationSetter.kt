package ru.calteto.box.ui.screens.listen
