package com.mobile.psi.psipedidos3.moduloVendedorInterno;

import static com.mobile.psi.psipedidos3.bancoDeDados.ServidorCentral.espera;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.database.Cursor;
import android.view.View;
import android.widget.TextView;

import com.mobile.psi.psipedidos3.R;
import com.mobile.psi.psipedidos3.activityMain.MainActivity;
import com.mobile.psi.psipedidos3.bancoDeDados.DbHelper;
import com.mobile.psi.psipedidos3.bancoDeDados.ServidorCentral;
import com.mobile.psi.psipedidos3.bancoDeDados.SharedPrefe;
import com.squareup.picasso.PicassoProvider;

import java.sql.Connection;
import java.sql.Statement;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The INTERNO seller's connection to the company's ERP, opened by the main menu's probe. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseInternaTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The probe unlocks the tiles once the ERP answers; the connection has taken the schema names from
     * the user's company (usuario, usu_diverso 500100) and the seller's settings from the ERP.
     */
    @Test
    public void menuConectaNoErpELiberaOsBotoes() throws Exception {
        MainActivity menu = ServidorCentral.menuInterno(app, "NNSNNNNN", "5");
        assertEquals(View.VISIBLE, menu.findViewById(R.id.mainActivity_Clientes).getVisibility());
        assertEquals("erp_entidade", DatabaseInterna.getS_database_entidade());
        assertEquals("erp_empresa01", DatabaseInterna.getS_database_empresa());
        assertEquals("erp_empresa01", DatabaseInterna.getS_database_estoque());
        assertEquals("erp_empresa01", DatabaseInterna.getS_database_valores());
        // Both companies the user may see lend their stock.
        Cursor estoques = DbHelper.getInstance(app).selectCMPPSi(new String[]{"banco_dados"}, new String[]{"bd_estoque"},
                "bd_nome='LISTA_EMPRESAS_ESTOQUE'", null, new String[]{"bd_estoque"});
        assertEquals(2, estoques.getCount());
        estoques.moveToLast();
        assertEquals("erp_empresa02", estoques.getString(0));
        estoques.close();
        assertEquals("1", SharedPrefe.leituraStringSD("CONTROLEEMPRESA", ""));
        assertEquals("0,5,6", SharedPrefe.leituraStringSD("INTERNO_COLABORADOR_ADICIONAL", ""));
        assertEquals("3", SharedPrefe.leituraStringSD("FRETE_CONTROLE_INTERNO", ""));
        assertEquals("55", SharedPrefe.leituraStringSD("INTERNO_CONTROLESALDO", ""));
    }

    /**
     * The user's companies (usu_diverso 500100 Usd_chr_02, stock then values, three places each) held
     * without their trailing spaces, as a CHAR column gives them back: the connection still takes them.
     */
    @Test
    public void empresasSemEspacosFinaisConectam() throws Exception {
        ServidorCentral.novoAparelho(app);
        ServidorCentral.carregaBancos(app);
        ServidorCentral.carregaErp(app);
        try (Connection c = ServidorCentral.conexao(app, "erp_entidade"); Statement st = c.createStatement()) {
            st.execute("UPDATE usu_diverso SET Usd_chr_02 = RTRIM(Usd_chr_02) WHERE Usd_tipo = 500100");
        }
        ServidorCentral.cadastraVendedorInterno(app, "NNSNNNNN", "5");
        Robolectric.setupContentProvider(PicassoProvider.class);
        SharedPrefe.inicializaSharedPreferences(app);
        SharedPrefe.atualizaStringSD("TIPOVENDEDOR", "INTERNO");
        MainActivity menu = Robolectric.buildActivity(MainActivity.class).setup().get();
        espera(() -> menu.findViewById(R.id.mainActivity_Clientes).isEnabled());
        assertEquals("erp_empresa01", DatabaseInterna.getS_database_estoque());
        assertEquals("erp_empresa01", DatabaseInterna.getS_database_valores());
    }

    /** Without the device's registration on the central server the ERP stays closed and so do the tiles. */
    @Test
    public void aparelhoSemCadastroNaoConecta() throws Exception {
        ServidorCentral.novoAparelho(app);
        ServidorCentral.carregaBancos(app);
        ServidorCentral.carregaErp(app);
        Robolectric.setupContentProvider(PicassoProvider.class);
        SharedPrefe.inicializaSharedPreferences(app);
        SharedPrefe.atualizaStringSD("TIPOVENDEDOR", "INTERNO");
        MainActivity menu = Robolectric.buildActivity(MainActivity.class).setup().get();
        espera(() -> DatabaseInterna.alertConexao != null
                && DatabaseInterna.alertConexao.findViewById(R.id.builderBotaoConexao).getVisibility() == View.VISIBLE);
        TextView ok = DatabaseInterna.alertConexao.findViewById(R.id.builderBotaoConexao);
        ok.performClick();
        espera(() -> !DatabaseInterna.alertConexao.isShowing());
        assertFalse(menu.findViewById(R.id.mainActivity_Clientes).isEnabled());
    }
}
