package viewmodel

import androidx.lifecycle.ViewModel

/**
 * The main screen's ViewModel; MainActivity hands it to ThemeView through bindViewModel.
 */
class MainViewModel : ViewModel()
